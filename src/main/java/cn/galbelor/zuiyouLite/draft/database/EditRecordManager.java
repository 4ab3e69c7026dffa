/*
 * Keeps one in-memory EditRecord and mirrors it as JSON to common preferences under one key, so
 * the last unpublished edit outlives the process. Saving and clearing write through at once, while
 * reading loads from preferences lazily. getEditRecord falls back to an empty record, so it never
 * returns null.
 */
package cn.galbelor.zuiyouLite.draft.database;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.draft.model.EditRecord;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.solvevio.json.JsonHelper;

/**
 * 每次保存的时候都去保存一份未发布的数据
 */

public enum EditRecordManager {
    /**
     * The single enum constant is the one shared holder of the record.
     */
    INSTANCE;

    private EditRecord editRecord;

    public void saveEditRecord(EditRecord record) {
        this.editRecord = record;
        persistEditRecord();
    }

    public void clearEditRecord() {
        editRecord = null;
        persistEditRecord();
    }

    public boolean hasMedia() {
        return !CollectionUtils.isEmpty(getEditRecord().getItems());
    }

    public EditRecord getEditRecord() {
        // A fresh record is read from preferences only while the field is null, as after startup
        // or clearEditRecord.
        if (editRecord == null) {
            editRecord = loadEditRecord();
        }

        if (editRecord == null) {
            editRecord = new EditRecord();
        }
        return editRecord;
    }

    private void persistEditRecord() {
        // A null record is stored as an empty string, which loadEditRecord reads back as nothing
        // saved.
        String record = editRecord == null ? "" : JsonHelper.toJson(editRecord);
        AppStore.getCommonPrefs().edit().putString("key_editrecord_last", record).apply();
    }


    private EditRecord loadEditRecord() {
        String record = AppStore.getCommonPrefs().getString("key_editrecord_last", "");
        if (TextUtils.isEmpty(record)) {
            return null;
        }
        EditRecord result = null;
        try {
            result = JsonHelper.fromJson(record, EditRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Static helpers for contact requests. One sends a list of phone numbers for a relation lookup,
 * and the other uploads a file as multipart with a JSON options part. Each call creates a new
 * AccountService from ServiceFactory, subscribes on the io scheduler and delivers its result on
 * the Android main thread.
 */
package cn.galbelor.zuiyouLite.api.account;

import com.solvevio.network.ServiceFactory;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.data.relation.PhoneRelation;
import cn.galbelor.zuiyouLite.upload.body.FileRequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactApi {

    public static Observable<PhoneRelation> queryPhoneRelation(List<String> phoneNumbers) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone_list", phoneNumbers);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ServiceFactory.create(AccountService.class)
                .getPhoneRelation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<JSONObject> uploadContacts2(File file) {
        // The options start from the common parameters and add flags telling the server the
        // uploaded file is gzipped and encrypted.
        JSONObject params = ApiHelper.createCommonParams();
        try {
            params.put("is_gzipped", true);
            params.put("is_crypto", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The options JSON travels as its own part with no media type, next to the file part.
        RequestBody optionParams = RequestBody.create(null, params.toString());
        //Body
        FileRequestBody fileRequestBody = new FileRequestBody(file, null);
        //Part (For upload file)
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileRequestBody);
        // The file part is sent under the form field "file" and keeps the file's own name.
        return ServiceFactory.create(AccountService.class)
                .uploadContacts(part, optionParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

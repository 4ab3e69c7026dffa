package cn.galbelor.zuiyouLite.ui.postdetail.voice;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.util.Log;

import cn.galbelor.aop.permission.PermissionCallback;
import cn.galbelor.aop.permission.PermissionHelper;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.AudioBean;
import cn.galbelor.zuiyouLite.resource.StringRes;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;

/**
 * 录音的控制封装
 */
public class VoiceRecorder {
    /**
     * Maximum clip length in seconds; also the divisor for the progress fractions shown for
     * recording and playback.
     */
    private static final int MAX_SECONDS = 60;

    private cn.galbelor.zuiyouLite.audio.AudioRecorder recorder;
    private File audioFile;

    private RecordCountdownTimer countDownTimer = null;
    private AtomicBoolean recording;
    /**
     * Caller of the latest startRecording; timer ticks and the finished clip go to it.
     */
    private VoiceRecordCallback listener;
    /**
     * Reset to 0 on start, raised by each tick, forced to 60 when the timer ends, and used as the
     * clip's duration.
     */
    private int elapsedSeconds;

    public static VoiceRecorder getInstance() {
        return VoiceRecorderHolder.INSTANCE;
    }

    @SuppressLint("HandlerLeak")
    private VoiceRecorder() {
        initAudioFile();
        recording = new AtomicBoolean(false);
        recorder = null;
        elapsedSeconds = 0;
    }

    private void initRecorder() {
        cn.galbelor.zuiyouLite.audio.IntTriple config = new cn.galbelor.zuiyouLite.audio.IntTriple(16000, 1, 2);
        recorder = new cn.galbelor.zuiyouLite.audio.AudioRecorder(config);
        recorder.setErrorListener(new cn.galbelor.zuiyouLite.audio.AudioRecorder.ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                // Errors appear only as a toast; a SecurityException shows the permission message
                // instead of its own text.
                if (throwable instanceof SecurityException) {
                    ToastUtil.show(StringRes.getString3(R.string.common_str_1088));
                } else {
                    ToastUtil.show(throwable.getMessage());
                }
            }
        });
    }

    private void initTimer() {

        // (60 + 1) × 1,000 = 61,000 ms, ticking every 1,000 ms.
        countDownTimer = new RecordCountdownTimer((MAX_SECONDS + 1) * 1000L, 1000L);
    }

    private void initAudioFile() {
        this.audioFile = new File(cn.galbelor.zuiyouLite.common.instance.AppStore.getStorageSettings().getAccountInfo(), "voice_record.wav");
    }

    public boolean startRecording(VoiceRecordCallback listener) {
        // A start while a recording runs is refused without touching the listener.
        if (recording.get()) return false;

        this.listener = listener;
        elapsedSeconds = 0;

        recording.set(true);
        // check for voice record permission
        if (!cn.galbelor.zuiyouLite.audio.AudioRecordChecker.isMicAvailable()) {

            // This attempt fails whatever the permission answer: the granted callback does
            // nothing, so recording can only start on a later press.
            PermissionItem permission = new PermissionItem("android.permission.RECORD_AUDIO")
                    .deniedMessage(StringRes.getString3(R.string.common_str_1005))
                    .needGotoSetting(true)
                    .rationalButton(StringRes.getString3(R.string.common_str_1065))
                    .rationalMessage(StringRes.getString3(R.string.common_str_1064))
                    .runIgnorePermission(true)
                    .settingText(StringRes.getString3(R.string.common_str_1003));
            PermissionHelper.with(BaseApplication.getAppContext())
                    .request(permission, new PermissionCallback() {
                        @Override
                        public void permissionGranted() {

                        }

                        @Override
                        public void permissionDenied() {
                            ToastUtil.show(StringRes.getString3(R.string.common_str_1088));
                        }
                    });

            listener.onRecordError(new IllegalStateException(StringRes.getString3(R.string.voicerecordmanager_1001)));
            recording.set(false);
            return false;
        }

        // now everything is ok, let's start

        if (countDownTimer == null) {
            initTimer();
        }
        if (recorder == null) {
            initRecorder();
        }
        // This only rebuilds the File object for the path; constructing a File does not create the
        // file.
        if (audioFile == null || !audioFile.exists()) {
            initAudioFile();
        }

        recorder.start(audioFile.getAbsolutePath(), 1.0F, new cn.galbelor.zuiyouLite.audio.AudioRecorder.DurationProvider() {
            @Override
            public long getDurationMillis() {
                return 0L;
            }
        });

        // Cancelling first leaves a single countdown running from the full 61 seconds.
        countDownTimer.cancel();
        countDownTimer.start();
        Log.e("VoiceRecordManager", "start : " + System.currentTimeMillis());
        // Reports zero at once, so the caller's progress starts empty before the first tick.
        listener.onRecordProgress(0, 0f);
        return true;
    }

    public int getMaxSeconds() {
        return MAX_SECONDS;
    }

    public void stopRecording() {
        // Recorder or timer is null when nothing was started or finishRecording has already run;
        // the caller then gets an error instead of a clip.
        if (recorder == null || countDownTimer == null) {
            if (listener != null) {
                listener.onRecordError(new Throwable(StringRes.getString3(R.string.common_str_1032)));
            }
            return;
        }

        recording.set(false);
        // Otherwise finishRecording runs after a 100 ms delay on the main thread, without checking
        // isFinished again.
        if (recorder.isFinished()) {
            finishRecording();
        } else {
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                @Override
                public void call() {
                    finishRecording();
                }
            }, 100L, TimeUnit.MILLISECONDS);
        }
    }

    private void finishRecording() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> sub) {
                // Runs on an io thread: stops and releases the recorder, then nulls it and the
                // timer, so the next startRecording builds fresh ones.
                recorder.stop(0);
                recorder.release();
                recorder = null;
                countDownTimer.cancel();
                countDownTimer = null;

                sub.onNext(audioFile.getAbsolutePath());
                sub.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String o) {
                        onRecorded(o);
                    }

                    public void onRecorded(String s) {
                        if (listener != null) {
                            // The clip is built from the current time, the elapsed seconds and the
                            // file path, read when this runs on the main thread.
                            listener.onRecordFinished(new AudioBean(System.currentTimeMillis(), elapsedSeconds, s));
                        }
                    }
                });

    }

    /**
     * Only clears the flag, returning whether it was set; the recorder and timer are left alone.
     */
    boolean cancel() {
        if (!recording.get()) {
            return false;
        }

        recording.set(false);
        return true;
    }

    private static class VoiceRecorderHolder {
        private static VoiceRecorder INSTANCE = new VoiceRecorder();

    }

    private class RecordCountdownTimer extends CountDownTimer {

        RecordCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 45,300 ms left gives 45, so elapsed is 15 and the fraction 15/60 = 0.25.
            // listener has no null check here; startRecording sets it before the timer starts.
            elapsedSeconds = MAX_SECONDS - (int) (millisUntilFinished / 1000);
            listener.onRecordProgress(elapsedSeconds, elapsedSeconds / (float) MAX_SECONDS);
        }

        @Override
        public void onFinish() {
            // we should finish it up async
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                @Override
                public void call() {
                    // The cap is recorded as exactly 60 seconds, then the normal stop path
                    // finishes the clip.
                    elapsedSeconds = MAX_SECONDS;
                    stopRecording();
                }
            });

        }
    }
}

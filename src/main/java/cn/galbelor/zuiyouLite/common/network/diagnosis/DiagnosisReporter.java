/*
 * Keeps sampled diagnosis entries in two CopyOnWriteArrayLists, one for API and one for image
 * requests, and uploads the whole list through DiagnosisService after each accepted entry. Each
 * upload sends one JSON object built from every entry plus DNS servers and system proxy. On
 * success it removes only the entries that went into that payload, so entries left by a failed
 * upload go out again with the next one.
 */
package cn.galbelor.zuiyouLite.common.network.diagnosis;

import cn.galbelor.base.BaseApplication;

import com.solvevio.components.log.XlogWrapper;
import com.solvevio.json.JsonHelper;
import com.solvevio.network.ServiceFactory;
import com.solvevio.network.dns.DnsResolver;
import com.solvevio.network.util.ProxyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.functions.Func1;

public class DiagnosisReporter {

    private static DiagnosisReporter instance = new DiagnosisReporter();

    private CopyOnWriteArrayList<DiagnosisEntry> apiRecords = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<DiagnosisEntry> imageRecords = new CopyOnWriteArrayList<>();

    /**
     * Starts with null api and image sections, so both sampling checks return false until a config
     * with those sections is in place.
     */
    private Diagnosis config = new Diagnosis();
    private Random random = new Random();


    public static DiagnosisReporter getInstance() {
        return instance;
    }

    private DiagnosisReporter() {
    }

    private boolean isApiSamplingEnabled() {
        if (config == null || config.api == null) {
            return false;
        }
        // Each call draws a fresh number in 0..99, so sample works as a percentage: with sample 30
        // the values 0..29 pass, about 30% of calls; 0 or less keeps nothing, and 100 or more
        // keeps everything, provided enable is positive.
        return config.api.enable > 0 && random.nextInt(100) < config.api.sample;
    }

    private boolean isImageSamplingEnabled() {
        if (config == null || config.image == null) {
            return false;
        }
        return config.image.enable > 0 && random.nextInt(100) < config.image.sample;
    }

    public void addApiRecord(DiagnosisEntry entry) {
        if (!isApiSamplingEnabled()) {
            return;
        }
        // With the threshold at 1, each accepted entry triggers an upload of the whole list,
        // including entries kept from earlier failures.
        apiRecords.add(entry);
        if (apiRecords.size() >= 1) {
            upload(apiRecords, false);
        }
    }

    public void addImageRecord(DiagnosisEntry entry) {
        if (!isImageSamplingEnabled()) {
            return;
        }
        imageRecords.add(entry);
        if (imageRecords.size() >= 1) {
            upload(imageRecords, true);
        }
    }

    private void upload(List<DiagnosisEntry> records, boolean image) {
        if (records.size() == 0) {
            return;
        }
        // Collects exactly the entries put into this payload, so a successful send removes those
        // and not entries added while the request was in flight.
        List<DiagnosisEntry> uploaded = new ArrayList<>();
        // No subscribeOn is set, so payload building, including the DNS server lookup, runs on the
        // thread that added the record; only the observer callbacks move to the io scheduler.
        Observable.just(records)
                .map(new Func1() {
                    @Override
                    public Object call(Object list) {
                        return buildPayload((List<DiagnosisEntry>) list);
                    }

                    public JSONObject buildPayload(List<DiagnosisEntry> list) {
                        JSONObject request = new JSONObject();
                        try {
                            request.put("tab", "diagnosis");
                            JSONArray ja = new JSONArray();
                            for (DiagnosisEntry r : list) {
                                uploaded.add(r);
                                try {
                                    // An entry that fails to convert is left out of the payload
                                    // but stays in uploaded, so it is still removed after a
                                    // successful send.
                                    ja.put(JsonHelper.toJsonObject(r));
                                } catch (Exception ignored) {
                                }
                            }
                            request.put("list", ja);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // DNS servers and proxy are extras: their failures are caught so the
                        // payload still carries tab and list.
                        try {
                            ArrayList<String> dns = DnsResolver.getDnsServers2(BaseApplication.getAppContext());
                            if (dns != null && !dns.isEmpty()) {
                                request.put("dns", new JSONArray(dns));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            ProxyUtils.ProxyInfo proxyInfo = ProxyUtils.getSystemProxy();
                            if (proxyInfo != null) {
                                JSONObject object = new JSONObject();
                                object.put("proxyHost", proxyInfo.host);
                                object.put("proxyport", proxyInfo.port);
                                request.put("proxy", object);
                            }
                        } catch (Exception ignored) {
                        }
                        return request;
                    }
                })
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return sendReport((JSONObject) o);
                    }

                    public Observable<Void> sendReport(JSONObject o) {
                        if (image) {
                            return ServiceFactory.create(DiagnosisService.class).imageStatReporter(o);
                        }
                        return ServiceFactory.create(DiagnosisService.class).apiStatReporter(o);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Observer() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        XlogWrapper.error("RequestStat", e);
                        // Math.max(10, 20) is 20, so after a failed send the list is emptied only
                        // once it holds more than 20 entries; smaller lists keep their entries for
                        // the next attempt.
                        if (records.size() > Math.max(10, 20)) {
                            records.clear();
                        }

                    }

                    @Override
                    public void onNext(Object o) {
                        removeSent((Void) o);
                    }

                    public void removeSent(Void v) {
                        records.removeAll(uploaded);
                    }
                });
    }
}

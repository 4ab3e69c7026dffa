/*
 * Fetches A/B experiment config on an IO thread, caches each experiment's JSON by key in a static
 * map, and converts entries to typed objects on request. init starts the fetch, and the response
 * then passes through parseExperiments. That method clears the cache, refills it and forwards
 * every experiment to CdnDiagnosisManager, after which the listener is called. Until a response
 * has been parsed, getExperiment finds nothing and returns default-constructed objects.
 */
package cn.galbelor.zuiyouLite.api.abtest;

import com.solvevio.components.log.XlogWrapper;
import com.solvevio.json.JsonHelper;
import com.solvevio.network.ServiceFactory;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import rx.Observer;

public final class ABTestManager {

    /**
     * Used only so the static response mapper can call the instance method parseExperiments.
     */
    private static ABTestManager instance = new ABTestManager();

    /**
     * Maps each key to its raw experiment JSON; emptied and refilled on each parsed response.
     */
    private static HashMap<String, JSONObject> experimentCache = new HashMap<>();

    public interface OnInitListener {
        void onInitSccuess();
    }

    public static void init(OnInitListener listener) {
        fetchConfig(listener);
    }

    private boolean parseExperiments(JSONObject jsonObject) {
        // Clearing first means a null, empty or experiment-less response wipes earlier entries and
        // returns false; for example, a response of {} leaves the cache empty.
        experimentCache.clear();
        if (jsonObject == null || jsonObject.length() == 0) {
            return false;
        }

        JSONObject experimentJson = jsonObject.optJSONObject("experiments");
        if (experimentJson == null || experimentJson.length() ==0) {
            return false;
        }

        Iterator<String> iterator = experimentJson.keys();
        while (iterator.hasNext()) {
            // A key whose value is not a JSON object is logged and skipped while the rest are
            // still stored; the method still returns true.
            try {
                String key = iterator.next();
                JSONObject object = experimentJson.getJSONObject(key);
                experimentCache.put(key, object);
                // CdnDiagnosisManager acts only on the "cdn_diagnosis" key; the first call here
                // also creates that singleton.
                CdnDiagnosisManager.getInstance().onConfigUpdated(key, object);
            } catch(Exception ex) {
                XlogWrapper.error("ABTest", "parse json error:" + ex);
            }
        }

        return true;
    }

    /**
     * Converts the cached JSON to clazz; an absent key, a null value or a conversion error falls
     * back to clazz.newInstance(), so clazz needs an accessible no-arg constructor. If that also
     * fails, null is returned, which is why callers such as NewCommentsConfig check for null.
     */
    public static <T> T getExperiment(String key, Class<T> clazz) {
        T t = null;
        try {
            if (experimentCache.containsKey(key)) {
                JSONObject data = experimentCache.get(key);
                if (data != null) {
                    t = JsonHelper.fromJson(data.toString(), clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            XlogWrapper.error("ABTest", e);
        } finally {
            if (t == null) {
                try {
                    t = clazz.newInstance();
                } catch (InstantiationException e2) {
                    e2.printStackTrace();
                } catch (IllegalAccessException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return t;
    }

    /**
     * The map yields parseExperiments' Boolean, and onNext calls the listener whether it was true
     * or false. A network or mapping error only prints the stack trace, and the listener is never
     * called. The listener runs on an IO thread, not the main thread.
     */
    private static void fetchConfig(OnInitListener listener) {
        ServiceFactory.create(ABService.class)
                .getConfig()
                .map(object -> parseConfigResponse(object))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object success) {
                        if (listener != null) {
                            listener.onInitSccuess();
                        }
                    }
                });
    }

    private static Boolean parseConfigResponse(JSONObject object) {
        return instance.parseExperiments(object);
    }
}

/*
 * Keeps an ordered list of alternative source URLs and answers which URL follows a given one and
 * whether any does. fromVideoBean builds it from a video's watermarked source list. Both lookups
 * compare case-insensitively, skip empty entries and log every result.
 */
package cn.galbelor.zuiyouLite.download;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.data.media.ServerVideoBean;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.solvevio.components.log.LogcatWriter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ResourceUrlUpdater {

    /**
     * Filled once in the constructor with the caller's elements, so later changes to the caller's
     * list are not seen here.
     */
    private List<String> urls = new LinkedList<>();

    public ResourceUrlUpdater(List<String> urlList) {
        if(CollectionUtils.isNotEmpty(urlList) && urls != null){
            urls.addAll(urlList);
        }
    }

    public static ResourceUrlUpdater fromVideoBean(ServerVideoBean videoBean){
        if(videoBean != null){
            ArrayList<String> urls = videoBean.getUrlSrcWithWMList();
            if(CollectionUtils.isNotEmpty(urls)){
                return new ResourceUrlUpdater(urls);
            }
        }
        // Returns null rather than an empty updater when the bean is null or has no source URLs.
        return null;
    }

    // Returns the url following the given one in the list, or "" if there is none.
    public String a(String s) {
        String result = "";
        if(CollectionUtils.isNotEmpty(urls) && ! TextUtils.isEmpty(s)) {
            List<String> urlsCopy = new LinkedList<>();
            urlsCopy.addAll(urls);
            // The loop does not stop at a match, so the last matching entry decides. With [A, B,
            // C], a("b") gives "C", and a("C") gives "" because C is last.
            int matchedIndex = -1;
            for(int i = 0; i < urlsCopy.size(); i++){
                String url = urlsCopy.get(i);
                if(! TextUtils.isEmpty(url) && url.compareToIgnoreCase(s) == 0){
                    matchedIndex = i;
                }
            }
            if(matchedIndex >= 0 && matchedIndex < urlsCopy.size() - 1){
                result = urlsCopy.get(matchedIndex + 1);
            }
        }
        LogcatWriter.errorWithTag("ResUrlUpdater", "updateUrl:-------> org:" + s + "   new:" + result);
        return result;
    }

    // Tells whether another url follows the given one in the list.
    public boolean b(String s) {
        if(CollectionUtils.isNotEmpty(urls) && ! TextUtils.isEmpty(s)) {
            List<String> urlsCopy = new LinkedList<>();
            urlsCopy.addAll(urls);
            // Unlike a, this returns at the first match that has a successor. With [A, B, A],
            // b("A") is true from index 0, while a("A") matches index 2 and returns "".
            int matchedIndex = -1;
            for(int i = 0; i < urlsCopy.size(); i++){
                String url = urlsCopy.get(i);
                if(! TextUtils.isEmpty(url) && url.compareToIgnoreCase(s) == 0){
                    matchedIndex = i;
                    if(matchedIndex < urlsCopy.size() - 1){
                        LogcatWriter.errorWithTag("ResUrlUpdater", "hasNextSource:-------> org index:" + matchedIndex + "   new:" + (matchedIndex + 1) + "     all size:" + urlsCopy.size());
                        return true;
                    }
                }
            }
        }
        LogcatWriter.errorWithTag("ResUrlUpdater", "hasNextSource:-------> last one, has no useful url");
        return false;
    }
}

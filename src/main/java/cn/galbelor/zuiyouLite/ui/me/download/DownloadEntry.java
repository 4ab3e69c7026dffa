/*
 * Mutable holder pairing an int type with a media item and a path.
 */
package cn.galbelor.zuiyouLite.ui.me.download;

import com.zhihu.matisse.internal.entity.Item;

public class DownloadEntry {
    public int type;
    public Item item;
    public String path;
}

package cn.galbelor.zuiyouLite.json;

/**
 * Body of a reply that carries no data; only success or failure of the call matters.
 */
public class EmptyJson {
}

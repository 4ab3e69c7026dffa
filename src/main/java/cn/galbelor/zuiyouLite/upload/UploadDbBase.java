/*
 * Empty base class that UploadDao extends; it adds no state or behavior.
 */
package cn.galbelor.zuiyouLite.upload;

public class UploadDbBase {

}

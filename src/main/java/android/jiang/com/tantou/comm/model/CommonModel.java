/*
 * Base of the server answers, filled by Gson; a missing status reads as 0.
 */
package android.jiang.com.tantou.comm.model;

/**
 * A server answer: status 1 means success.
 */
public class CommonModel {
    public int status;
}

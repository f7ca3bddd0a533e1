/*
 * Stand-in for the LiteSuits AsyncTask library, which no registry serves here: it hands the
 * work on to android.os.AsyncTask.
 */
package com.litesuits.android.async;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}

/*
 * Keeps each page's annotations in step between a local database and the remote DocumentApi: a
 * Postil record keyed by pcode and page holds the PostilDetail items. The public calls first test
 * whether the app is online, the pcode is valid and a network is up. They then run their database
 * work on AsyncTask threads, send requests through OkCallback, and report back through
 * AnnotationCallback. Each item carries a local state: 0 until the server accepts it, and 1 once
 * accepted or when it came from the server. Uploads of state-0 items are throttled through the
 * shared static lastSyncTime. Server responses are parsed into items, and their rect strings
 * become RectF lists through the static parse helpers at the end.
 */
package com.bravizo.reader.util;

import android.content.Context;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravizo.doc88lib.util.ToastUtil;
import com.bravizo.doc88lib.util.ActivityPopupUtil;
import com.bravizo.doc88lib.util.JsonUtils;
import com.bravizo.reader.ReaderApp;
import com.bravizo.reader.api.DocumentApi;
import com.bravizo.reader.model.AnnotationContent;
import com.bravizo.reader.model.db.Postil;
import com.bravizo.reader.model.db.PostilDao;
import com.bravizo.reader.model.db.PostilDetail;
import com.bravizo.reader.model.db.PostilDetailDao;
import com.bravizo.reader.util.db.DaoManager;
import com.bravizo.reader.util.ok.OkCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnotationSync {
    /**
     * Both methods may receive null. fetchAnnotations reports an empty or unreadable page as
     * success with null, and a failed request as failure with null.
     */
    public interface AnnotationCallback<T> {
        public void onHandleSuccess(T postil);

        public void onHandleFailure(T postil);
    }

    /**
     * Milliseconds of the last accepted pass of syncUnuploadedItems. It starts at 0, so the first
     * pass always runs.
     */
    private static long lastSyncTime;

    /**
     * Picks one of three paths. Offline or with an invalid pcode, it reads the local copy only.
     * Online with annotate_time 0, it reads the local copy and uploads pending items. Otherwise it
     * fetches from the server and merges the result by annotate_time; a failed request reports
     * failure with null.
     */
    public static void fetchAnnotations(final Context context, final String pCode, final String page,
                                        final long annotate_time, final AnnotationCallback<Postil> callback) {
        boolean isGetServicePostil;
        // The same three-part test guards addAnnotation, deleteRemoteAnnotation and
        // replaceAnnotation, so all of them fall back to local-only work under the same
        // conditions.
        if (ReaderApp.isOnline && ActivityPopupUtil.isValid(pCode) && ActivityPopupUtil.isNetworkAvailable(context)) {
            isGetServicePostil = true;
        } else {
            isGetServicePostil = false;
        }
        if (!isGetServicePostil) {
            // The local read runs off the main thread. A query exception is logged and reported as
            // success with null, exactly like a page with no record.
            new AsyncTask<Void, Integer, Object>() {
                @Override
                protected Object doInBackground(Void... params) {
                    try {
                        return queryAnnotation(pCode, page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    if (result instanceof Postil) {
                        callback.onHandleSuccess((Postil) result);
                    } else {
                        callback.onHandleSuccess(null);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // annotate_time 0 skips the server fetch entirely. refreshAnnotationByKey loads the
            // local record and starts uploads of its pending items before this callback runs.
            if (0 == annotate_time) {
                refreshAnnotationByKey(page, pCode, annotate_time, new AnnotationCallback<Postil>() {
                    @Override
                    public void onHandleSuccess(Postil postil) {
                        // Only items still at state 0 are handed on. If none are left, the caller
                        // gets null rather than a Postil with an empty list.
                        if (hasAnnotationItems(postil)) {
                            // The copy keeps the record's id, pcode, page, token, version and raw
                            // JSON, so only its item list differs from the stored record.
                            Postil   localPostil = new Postil();
                            localPostil.setIdValue(postil.getIdValue());
                            localPostil.setPCodeValue(postil.getPCodeValue());
                            localPostil.setPageValue(postil.getPageValue());
                            localPostil.setTokenValue(postil.getTokenValue());
                            localPostil.setVersionValue(postil.getVersionValue());
                            localPostil.setWholeJsonValue(postil.getWholeJsonValue());
                            List<PostilDetail> items = new ArrayList<>();
                            for (PostilDetail it : postil.getItems()) {
                                if (it.getLocalState()==0)
                                items.add(it);
                            }
                            localPostil.setItems(items);
                            callback.onHandleSuccess(localPostil.getItems().size()!=0?localPostil:null);
                        } else
                            callback.onHandleSuccess(null);
                    }

                    // Left empty because refreshAnnotationByKey reports only through
                    // onHandleSuccess.
                    @Override
                    public void onHandleFailure(Postil postil) {
                    }

                });
            } else
                DocumentApi.getAnnotations(page, pCode, new OkCallback<String>() {
                    @Override
                    public void onSuccess(String text) {
                        try {
                            JSONObject json = new JSONObject(text);
                            // result 1 is the success value checked in every response handler in
                            // this class.
                            if (JsonUtils.getInt(json, "result") == 1) {
                                Postil postil = parseAnnotations(json, pCode, page);
                                // A null parse means the response had no data array, or an empty
                                // one. In that case nothing is merged and the local copy is passed on.
                                if (postil != null)
                                    mergeAnnotations(postil, annotate_time, new AnnotationCallback<Postil>() {
                                        // mergeAnnotations also reports only through
                                        // onHandleSuccess, so this wrapper just forwards the
                                        // winning copy.
                                        @Override
                                        public void onHandleSuccess(Postil postil) {
                                            callback.onHandleSuccess(postil);
                                        }

                                        @Override
                                        public void onHandleFailure(Postil postil) {
                                        }

                                    });
                                else
                                    refreshAnnotationByKey(page, pCode, annotate_time, callback);
                            } else {
                                // Any other result shows the server's msg as a toast when a
                                // context is present, and then still reports success with null.
                                if (context != null)
                                    ToastUtil.showToast(context, JsonUtils.getString(json, "msg"));
                                callback.onHandleSuccess(null);
                            }
                        } catch (JSONException e1) {
                            // A malformed body is reported as success with null, not as failure.
                            e1.printStackTrace();
                            callback.onHandleSuccess(null);
                        }

                    }

                    @Override
                    public void onFailure(Exception e, Request request) {
                        // In this method only a network failure reaches onHandleFailure.
                        callback.onHandleFailure(null);
                    }

                });
        }
    }

    /**
     * Saves the item locally at state 0 in every case. When online it also posts the item, and an
     * accepted post raises the stored copy to state 1.
     */
    public static void addAnnotation(final Context context, final PostilDetail item) {
        if (ReaderApp.isOnline && ActivityPopupUtil.isValid(item.getPCode()) && ActivityPopupUtil.isNetworkAvailable(context)) {
            DocumentApi.addAnnotation(item, new OkCallback<String>() {
                @Override
                public void onSuccess(String text) {
                    try {
                        JSONObject json = new JSONObject(text);
                        // A refused post only shows msg. The stored item stays at 0 so that a
                        // later syncUnuploadedItems pass sends it again.
                        if (JsonUtils.getInt(json, "result") == 1)
                            updateAnnotationFlag(item, 1);
                        else {
                            if (context != null)
                                ToastUtil.showToast(context, JsonUtils.getString(json, "msg"));
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }

                // A network failure is ignored here; the item simply waits at state 0.
                @Override
                public void onFailure(Exception e, Request request) {

                }

            });
        }
        // This local save runs whether or not the post was attempted, so items added offline are
        // kept for a later upload.
        updateLocalAnnotation(item);
    }

    /**
     * Removes the item locally at once and, when online, also asks the server to delete it. The
     * callback hears only about failures; onHandleSuccess is never called.
     */
    public static void deleteRemoteAnnotation(final Context context, final PostilDetail item, final AnnotationCallback<PostilDetail> callback) {
        if (ReaderApp.isOnline && ActivityPopupUtil.isValid(item.getPCode()) && ActivityPopupUtil.isNetworkAvailable(context)) {
            DocumentApi.deleteAnnotation(item, new OkCallback<String>() {
                @Override
                public void onSuccess(String text) {
                    try {
                        JSONObject json = new JSONObject(text);
                        // On a refusal the callback gets the item, and updateLocalAnnotation
                        // stores it again at state 0.
                        if (JsonUtils.getInt(json, "result") != 1) {
                            if (context != null)
                                ToastUtil.showToast(context, JsonUtils.getString(json, "msg"));
                            callback.onHandleFailure(item);
                            // A malformed response body calls neither callback method.
                            updateLocalAnnotation(item);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Exception e, Request request) {
                    callback.onHandleFailure(item);
                }

            });
        }

        // The local delete runs regardless of connection state.
        new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    Postil localPostil = queryAnnotation(item.getPCode(), item.getPage());
                    if (localPostil != null) {
                        // The version string must parse as an int, e.g. "3" becomes "4". A
                        // non-numeric value throws and is reported as failure.
                        int version = Integer.parseInt(localPostil.getVersionValue());
                        localPostil.setVersionValue("" + (version + 1));
                        DaoManager.getSessionInstance().getPostilDao().update(localPostil);
                        if (hasAnnotationItems(localPostil)) {
                            PostilDetail itemToDelete = null;
                            for (PostilDetail it : localPostil.getItems()) {
                                // Items are matched by dbId, so the item passed in only needs the
                                // same dbId, not the same object.
                                if (it.getDbId().equals(item.getDbId())) {
                                    itemToDelete = it;
                                    break;
                                }
                            }
                            if (itemToDelete != null) {
                                // The row is deleted from the database and the item is also
                                // dropped from the in-memory list of the loaded record.
                                DaoManager.getSessionInstance().delete(itemToDelete);
                                localPostil.getItems().remove(itemToDelete);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result instanceof Exception)
                    callback.onHandleFailure(item);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces oldItem with item. When online the server gets an update for item. Locally,
     * oldItem's row is deleted and item is inserted. Success is reported only from the server
     * path, and every failure hands back oldItem.
     */
    public static void replaceAnnotation(final Context context, final PostilDetail oldItem, final PostilDetail item, final AnnotationCallback<PostilDetail> callback) {
        if (ReaderApp.isOnline && ActivityPopupUtil.isValid(oldItem.getPCode()) && ActivityPopupUtil.isNetworkAvailable(context)) {
            DocumentApi.updateAnnotation(item, new OkCallback<String>() {
                @Override
                public void onSuccess(String text) {
                    try {
                        JSONObject json = new JSONObject(text);
                        if (JsonUtils.getInt(json, "result") == 1) {
                            // On acceptance the stored item is set to state 1 and item is passed
                            // to onHandleSuccess.
                            updateAnnotationFlag(item, 1);
                            callback.onHandleSuccess(item);
                        } else {
                            if (context != null)
                                ToastUtil.showToast(context, JsonUtils.getString(json, "msg"));
                            callback.onHandleFailure(oldItem);
                        }
                    } catch (JSONException e1) {
                        // A malformed body calls neither callback method.
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Exception e, Request request) {
                    callback.onHandleFailure(oldItem);
                }

            });
        }

        // item takes oldItem's rect before it is saved, so the stored bounds stay those of the old
        // item.
        item.setRect(oldItem.getRect());
        new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // Both steps share one try block, so an exception in either one is reported as
                    // failure with oldItem.
                    DaoManager.getSessionInstance().delete(oldItem);
                    DaoManager.getSessionInstance().insertOrReplace(item);
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result instanceof Exception)
                    callback.onHandleFailure(oldItem);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Finds the first item on the page whose rect contains the point, with edges counting as
     * inside. Items are checked in query order, and no match gives success with null.
     */
    public static void findAnnotationAt(final float x, final float y, final String pCode, final String page, final AnnotationCallback<PostilDetail> callback) {
        new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    Postil postil = queryAnnotation(pCode, page);
                    if (hasAnnotationItems(postil)) {
                        List<PostilDetail> items = postil.getItems();
                        for (int i = 0; i < items.size(); i++) {
                            // rect has the form "left,top,right,bottom". For example "10,20,50,40"
                            // holds the point (30,25) because 10≤30≤50 and 20≤25≤40.
                            String[] rect = items.get(i).getRect().split(",");
                            float rect_left = Float.parseFloat(rect[0]);
                            float rect_top = Float.parseFloat(rect[1]);
                            float rect_right = Float.parseFloat(rect[2]);
                            float rect_bottom = Float.parseFloat(rect[3]);
                            if (x >= rect_left && x <= rect_right && y >= rect_top && y <= rect_bottom)
                                return items.get(i);
                        }
                    }
                } catch (Exception e) {
                    // A parse error in any rect ends the whole search with null, even if a later
                    // item would have matched.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result instanceof PostilDetail)
                    callback.onHandleSuccess((PostilDetail) result);
                else
                    callback.onHandleSuccess(null);

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Null-safe check that lets callers treat a missing record and an empty page the same way.
     */
    public static boolean hasAnnotationItems(Postil postil) {
        return postil != null && postil.getItems() != null && postil.getItems().size() > 0;
    }

    /**
     * Decides whether the server copy or the local copy wins for one page. With no local record,
     * the server copy is stored if it has items. A local record whose newest item time is later
     * than annotate_time is kept and its pending items are uploaded. Otherwise the local record is
     * replaced by the server copy.
     */
    private static void mergeAnnotations(final Postil result, final long annotate_time, final AnnotationCallback<Postil> callback) {
        new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                Postil localPostil = null;
                try {
                    localPostil = queryAnnotation(result.getPCodeValue(), result.getPageValue());
                    // result always comes from parseAnnotations, which sets a non-null list. Every
                    // server item is marked state 1 before any of them is stored.
                    for (PostilDetail it : result.getItems())
                        it.setLocalState(1);
                    if (localPostil == null) {
                        if (hasAnnotationItems(result)) {
                            DaoManager.getSessionInstance().getPostilDao().insertOrReplace(result);
                            DaoManager.getSessionInstance().getPostilDetailDao().saveInTx(result.getItems());
                            return result;
                        } else {
                            return null;
                        }
                    } else {
                        // The short-circuit keeps getMaxUpdateTime from running on an empty item
                        // list, where Collections.max would throw.
                        if (hasAnnotationItems(localPostil) && getMaxUpdateTime(localPostil) > annotate_time) {
                            // Example: local item times 4000 and 9500 give 9, since 9500 is
                            // divided by 1000 with integer division. With annotate_time 8 the
                            // local copy wins; with annotate_time 9 the server copy wins.
                            touchAnnotation(localPostil, annotate_time);
                            return localPostil;
                        } else {
                            // The whole local record and all its items are deleted, including
                            // items still at state 0, before the server copy is written.
                            DaoManager.getSessionInstance().delete(localPostil);
                            if (hasAnnotationItems(localPostil)) {
                                DaoManager.getSessionInstance().getPostilDetailDao().deleteInTx(localPostil.getItems());

                            }
                            DaoManager.getSessionInstance().getPostilDao().insertOrReplace(result);
                            DaoManager.getSessionInstance().getPostilDetailDao().saveInTx(result.getItems());
                            return result;// use server's data and update local data base
                        }
                    }
                } catch (Exception e) {
                    // After an exception, the local record read at the start is returned, or null
                    // if that read itself failed. onPostExecute then falls back to result.
                    e.printStackTrace();
                }
                return localPostil;
            }

            @Override
            protected void onPostExecute(Object value) {
                super.onPostExecute(value);
                if (value instanceof Postil)
                    callback.onHandleSuccess((Postil) value);
                else
                    callback.onHandleSuccess(result);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores the item at state 0 and raises the page record's version by one. When the page has no
     * record yet, it creates one at version "1" for the current user.
     */
    private static void updateLocalAnnotation(final PostilDetail item) {
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Postil localPostil = queryAnnotation(item.getPCode(), item.getPage());
                    if (localPostil != null) {
                        // For example, version "2" becomes "3". A non-numeric version throws, and
                        // then the item is not saved at all.
                        int version = Integer.parseInt(localPostil.getVersionValue());
                        localPostil.setVersionValue("" + (version + 1));
                        DaoManager.getSessionInstance().getPostilDao().update(localPostil);
                    } else {
                        localPostil = new Postil();
                        localPostil.setVersionValue("1");
                        localPostil.setTokenValue(ReaderApp.getInstance().getUser().getTokenid());
                        localPostil.setPCodeValue(item.getPCode());
                        localPostil.setPageValue(item.getPage());
                        localPostil.setWholeJsonValue("");
                        DaoManager.getSessionInstance().getPostilDao().insertOrReplace(localPostil);
                    }
                    // State 0 marks the item for upload by syncUnuploadedItems.
                    item.setLocalState(0);
                    DaoManager.getSessionInstance().getPostilDetailDao().insertOrReplace(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the local page and starts uploads of its pending items. The upload is subject to the
     * 400 ms throttle. annotateTime is passed through but not read by syncUnuploadedItems.
     */
    private static void refreshAnnotationByKey(final String page, final String pcode, final long annotateTime, final AnnotationCallback<Postil> callback) {
        new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                Postil localPostil = null;
                try {
                    // first query annotation by ( pcode, page)
                    localPostil = queryAnnotation(pcode, page);
                    if (localPostil != null) {
                        // Uploads are attempted only when a local record exists for the page.
                        syncUnuploadedItems(localPostil, annotateTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns null when no record exists or the query threw; the caller then gets
                // success with null.
                return localPostil;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result instanceof Postil)
                    callback.onHandleSuccess((Postil) result);
                else
                    callback.onHandleSuccess(null);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Keeping the local copy still means its pending items must be sent, so this only delegates to
     * the throttled upload.
     */
    private static void touchAnnotation(Postil localPostil, long annotateTime) {
        syncUnuploadedItems(localPostil, annotateTime);
    }

    /**
     * Calls within 400 ms of the previous pass are skipped entirely, and lastSyncTime is reset even
     * when nothing was sent. Each accepted upload sets that item to state 1 in the database.
     * Failures leave it at 0 for a later pass.
     */
    private static void syncUnuploadedItems(Postil localPostil, long annotateTime) {

        // Example: a call 250 ms after the previous pass is skipped, while one 400 ms or more
        // after it runs.
        if (System.currentTimeMillis() - lastSyncTime >= 400) {
            if (hasAnnotationItems(localPostil)) {
                for (PostilDetail it : localPostil.getItems()) {
                    if (it.getLocalState() == 0) {
                        // One request is sent per pending item. Responses arrive independently,
                        // and each one updates only the item it sent.
                        DocumentApi.addAnnotation(it, new OkCallback<String>() {
                            @Override
                            public void onSuccess(String text) {
                                try {
                                    JSONObject json = new JSONObject(text);
                                    if (JsonUtils.getInt(json, "result") == 1) {
                                        // The item in memory and its database row are both set to
                                        // 1, so a later pass over the same loaded record skips it.
                                        it.setLocalState(1);
                                        DaoManager.getSessionInstance().getPostilDetailDao().update(it);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(Exception e, Request request) {

                            }

                        });
                    }
                }
            }
            lastSyncTime = System.currentTimeMillis();
        }
    }

    /**
     * Looks up the stored copy by pcode, page and dbId instead of saving item itself. The stored
     * row keeps its own fields apart from the new state, and when no row is found nothing changes.
     */
    private static void updateAnnotationFlag(final PostilDetail item, final int flag) {
        new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    PostilDetail localItem = queryAnnotationItem(item.getPCode(), item.getDbId(), item.getPage());
                    if (localItem != null) {
                        localItem.setLocalState(flag);
                        DaoManager.getSessionInstance().getPostilDetailDao().update(localItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the newest record, the one with the highest Id, for pcode and page, with its items
     * attached. Older duplicates are deleted so that one record per page remains. This runs on the
     * calling thread, and every caller here calls it from a background task.
     */
    private static Postil queryAnnotation(String pcode, String page) {
        Postil postil = null;
        List<Postil> postilList = DaoManager.getSessionInstance().getPostilDao().queryBuilder()
                .where(PostilDao.Properties.PCode.eq(pcode), PostilDao.Properties.Page.eq(page))
                .orderDesc(PostilDao.Properties.Id)
                .build().forCurrentThread().list();
        if (postilList != null && postilList.size() > 0) {
            postil = postilList.get(0);
            // For example, Ids 7, 5 and 2 come back in that order: 7 is kept, and 5 and 2 are
            // deleted.
            if (postilList.size() > 1) {
                postil = postilList.remove(0);
                DaoManager.getSessionInstance().getPostilDao().deleteInTx(postilList);
            }
        }

        if (postil != null) {
            // Items are matched by pcode and page, not by the record's Id, so deleting duplicate
            // records does not orphan them.
            List<PostilDetail> items = DaoManager.getSessionInstance().getPostilDetailDao().queryBuilder()
                    .where(PostilDetailDao.Properties.PCode.eq(pcode), PostilDetailDao.Properties.Page.eq(page))
                    .list();
            if (items != null && items.size() > 0) {
                for (PostilDetail item : items) {
                    item.setRects(item.getRects());
                }
                postil.setItems(items);
            }
        }
        return postil;
    }

    private static PostilDetail queryAnnotationItem(String pcode, String dbId, String page) throws Exception {
        // unique() gives null when no row matches the three keys.
        return DaoManager.getSessionInstance().getPostilDetailDao().queryBuilder()
                .where(PostilDetailDao.Properties.PCode.eq(pcode), PostilDetailDao.Properties.Page.eq(page), PostilDetailDao.Properties.DbId.eq(dbId))
                .unique();
    }

    /**
     * Builds a version-1 Postil for the current user from a server response and keeps the raw
     * JSON. It returns null only when data is missing or empty. Entries for other pages or of
     * other kinds are skipped, so the list it returns may be empty.
     */
    private static Postil parseAnnotations(JSONObject remoteResult, String pcode, String page) {
        Postil postil = new Postil();
        postil.setTokenValue(ReaderApp.getInstance().getUser().getTokenid());//which user
        postil.setPCodeValue(pcode);//which pcode
        postil.setWholeJsonValue(remoteResult.toString());
        postil.setPageValue(page);
        postil.setVersionValue("1");

        List<PostilDetail> items = new ArrayList<PostilDetail>();
        try {
            JSONArray data = JsonUtils.getJSONArray(remoteResult, "data");
            if (data != null && data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject entry = data.getJSONObject(i);
                    Gson gson = new Gson();
                    AnnotationContent content = gson.fromJson(JsonUtils.getString(entry, "content"), AnnotationContent.class);

                    // content is read twice: through Gson for the typed fields, and as a
                    // JSONObject for o, sw and p.
                    JSONObject contentJson = new JSONObject(JsonUtils.getString(entry, "content"));
                    // Entries are filtered by the entry's own page field, but the item's page
                    // comes from the p field inside content.
                    if (JsonUtils.getString(entry, "page").equals(page)) {
                        // The accepted kinds are line with underline, wavyline or throughline;
                        // highlight; and shape with pencil, line, arrow, rectangle or oval.
                        if (("line".equals(content.getT()) && ("underline".equals(content.getSt()) || "wavyline".equals(content.getSt()) || "throughline".equals(content.getSt())))|| "highlight".equals(content.getT()) ||
                                ("shape".equals(content.getT()) && ("pencil".equals(content.getSt()) || "line".equals(content.getSt()) || "arrow".equals(content.getSt()) || "rectangle".equals(content.getSt()) || "oval".equals(content.getSt())))) {
                            PostilDetail item = new PostilDetail();
                            item.setToken(ReaderApp.getInstance().getUser().getTokenid());//which user
                            item.setPCode(pcode);//which pcode
                            item.setDbId(JsonUtils.getString(entry, "uuid"));//which item
                            item.setPage(JsonUtils.getString(contentJson, "p"));//which page
                            item.setUpdateTime(content.getLmt() + "");
                            item.setCreateTime(content.getCt() + "");

                            if ("line".equals(content.getT())) {
                                // Line styles map as underline to underline, wavyline to squiggly
                                // and throughline to strikeout.
                                if ("underline".equals(content.getSt()))
                                    item.setType("underline");
                                else if ("wavyline".equals(content.getSt()))
                                    item.setType("squiggly");
                                else if ("throughline".equals(content.getSt()))
                                    item.setType("strikeout");
                                item.setColor(content.getSs());
                                item.setOpacity(JsonUtils.getString(contentJson, "o"));
                                // sw must be an integer string. For example "2" is accepted, while
                                // "2.5" throws and ends the parse.
                                item.setSw(Integer.parseInt(JsonUtils.getString(contentJson, "sw")));
                                item.setRect(content.getR());
                                // An empty pl gives an empty rect list instead of going through
                                // parseRects.
                                if (TextUtils.isEmpty(content.getPl())) {
                                    item.setRects(new ArrayList<RectF>());
                                } else {
                                    item.setRects(parseRects(content.getPl()));
                                }
                            } else {
                                // Shape styles map as pencil to shapePencil, line to line, arrow
                                // to indicate_line, rectangle to square and oval to circle. Pencil
                                // paths go through parsePointRects, and the other shapes through
                                // parseLineRect.
                                if (content.getT().equals("shape") && content.getSt().equals("pencil")) {
                                    item.setType("shapePencil");
                                    item.setRect(content.getR());
                                    item.setRects(parsePointRects(content.getPl()));
                                }
                                if (content.getT().equals("shape") && content.getSt().equals("line")) {
                                    item.setType("line");
                                    item.setRect(content.getR());
                                    item.setRects(parseLineRect(content.getPl()));
                                }
                                if (content.getT().equals("shape") && content.getSt().equals("arrow")) {
                                    item.setType("indicate_line");
                                    item.setRect(content.getR());
                                    item.setRects(parseLineRect(content.getPl()));
                                }
                                if (content.getT().equals("shape") && content.getSt().equals("rectangle")) {
                                    item.setType("square");
                                    item.setRect(content.getR());
                                    item.setRects(parseLineRect(content.getPl()));
                                }
                                if (content.getT().equals("shape") && content.getSt().equals("oval")) {
                                    item.setType("circle");
                                    item.setRect(content.getR());
                                    item.setRects(parseLineRect(content.getPl()));
                                }
                                // Every shape takes its colour from ss and its width from sw.
                                if (content.getT().equals("shape")) {
                                    item.setColor(content.getSs());
                                    item.setOpacity(JsonUtils.getString(contentJson, "o"));
                                    item.setSw(Integer.parseInt(JsonUtils.getString(contentJson, "sw")));
                                }

                                if ("highlight".equals(content.getT())) {
                                    item.setType(content.getT());
                                    // Highlights take their colour from fs instead of ss and set
                                    // no width.
                                    item.setColor(content.getFs());
                                    item.setOpacity(JsonUtils.getString(contentJson, "o"));
                                    item.setRect(content.getR());
                                    item.setRects(parseRects(content.getPl()));
                                }
                            }


                            items.add(item);
                        }
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {

        }
        postil.setItems(items);
        return postil;
    }

    /**
     * Each updateTime must parse as a long, and the list must not be empty, or Collections.max
     * throws. The largest value is divided by 1000 with integer division, so 9999 gives 9.
     */
    private static long getMaxUpdateTime(Postil postil) {
        List<Long> updateTimes = new ArrayList<Long>();
        for (PostilDetail it : postil.getItems()) {
            updateTimes.add(Long.parseLong(it.getUpdateTime()));
        }
        return Collections.max(updateTimes) / 1000;
    }


    /**
     * Subtracts 16 from each top and leaves the other edges as they are. For example "10,30,50,40"
     * gives a top of 14.
     */
    public static ArrayList<RectF> parseRectsAdjusted(String rects) {
        ArrayList<RectF> list = parseRects(rects);
        for (RectF it : list) {
            it.top -= 16;
        }
        return list;
    }

    /**
     * Applies the same 16 shift and writes the rects back as "left,top,right,bottom" joined by "|"
     * with the last separator removed. For example "10,30,50,40" becomes "10.0,14.0,50.0,40.0".
     */
    public static String formatRectsAdjusted(String rects) {
        ArrayList<RectF> list = parseRects(rects);
        StringBuffer sb = new StringBuffer();
        for (RectF it : list) {
            it.top -= 16;
            sb.append(it.left + "," + it.top + "," + it.right + "," + it.bottom + "|");
        }
        sb.deleteCharAt(sb.lastIndexOf("|"));
        return sb.toString();
    }

    /**
     * Turns each rect into a line along its bottom edge. For example "10,30,50,40" becomes
     * "10.0,40.0,50.0,40.0".
     */
    public static String formatRectsBottomLine(String rects) {
        ArrayList<RectF> list = parseRects(rects);
        StringBuffer sb = new StringBuffer();
        for (RectF it : list) {
            sb.append(it.left + "," + it.bottom + "," + it.right + "," + it.bottom + "|");
        }
        sb.deleteCharAt(sb.lastIndexOf("|"));
        return sb.toString();
    }

    /**
     * Input is rects separated by "|", each written as "left,top,right,bottom", with whitespace
     * around segments trimmed. For example "1,2,3,4|5,6,7,8" gives two RectF. Any segment with
     * fewer than four numbers throws.
     */
    public static ArrayList<RectF> parseRects(String rects) {
        ArrayList<RectF> list = new ArrayList<RectF>();
        String[] segments = rects.trim().split("\\|");
        for (int iRect = 0; iRect < segments.length; iRect++) {
            String[] values = segments[iRect].trim().split(",");
            if (values.length > 0) {
                float left, top, right, bottom;
                left = Float.parseFloat(values[0]);
                top = Float.parseFloat(values[1]);
                right = Float.parseFloat(values[2]);
                bottom = Float.parseFloat(values[3]);
                RectF rectf = new RectF(left, top, right, bottom);
                list.add(rectf);
            }
        }
        return list;
    }

    /**
     * Each "x,y" segment becomes a zero-size RectF at that point, and values after the first two
     * are ignored. For example "3,4|5,6" gives (3,4,3,4) and (5,6,5,6).
     */
    public static ArrayList<RectF> parsePointRects(String rects) {
        ArrayList<RectF> list = new ArrayList<RectF>();
        String[] segments = rects.trim().split("\\|");
        for (int iRect = 0; iRect < segments.length; iRect++) {
            String[] values = segments[iRect].trim().split(",");
            if (values.length > 0) {
                float left, top, right, bottom;
                left = Float.parseFloat(values[0]);
                top = Float.parseFloat(values[1]);
                right = Float.parseFloat(values[0]);
                bottom = Float.parseFloat(values[1]);
                RectF rectf = new RectF(left, top, right, bottom);
                list.add(rectf);
            }
        }
        return list;
    }

    /**
     * Reads only the first two "x,y" points and packs them into one RectF, with the start as left
     * and top and the end as right and bottom. The values are not sorted, so "8,9|2,3" gives left
     * 8 and right 2.
     */
    public static ArrayList<RectF> parseLineRect(String rects) {
        ArrayList<RectF> list = new ArrayList<RectF>();
        float left, top, right, bottom;
        String[] points = rects.trim().split("\\|");
        String[] start = points[0].trim().split(",");
        left = Float.parseFloat(start[0]);
        top = Float.parseFloat(start[1]);

        String[] end = points[1].trim().split(",");
        right = Float.parseFloat(end[0]);
        bottom = Float.parseFloat(end[1]);

        RectF rectf = new RectF(left, top, right, bottom);
        list.add(rectf);

        return list;
    }
}

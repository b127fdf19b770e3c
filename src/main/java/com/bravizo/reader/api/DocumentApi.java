/*
 * Builds requests for the reader's document server and posts them through the shared HTTP client
 * held by ReaderApp; each reply goes to the caller's ResultCallback unchanged. Each URL is the
 * app's base URL plus one of its configured paths, and most requests also carry the current user's
 * token, read at call time. The add and update annotation calls turn a PostilDetail into a compact
 * JSON "content" string by switching on its type. The static helpers at the end flatten RectF
 * lists into "|"-separated coordinate strings for those payloads.
 */
package com.bravizo.reader.api;

import android.graphics.RectF;

import com.bravizo.reader.ReaderApp;
import com.bravizo.reader.model.db.PostilDetail;
import com.bravizo.reader.util.AnnotationSync;
import com.bravizo.reader.util.ok.RequestParams;
import com.bravizo.reader.util.ok.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static request builders; nothing here is cached between calls, so each call
 * reads the base URL, path and token afresh.
 */
public class DocumentApi {

    /**
     * Sends act=get_doc_info with the document's p_id and p_code to the doc API path; unlike the
     * state call it attaches no token.
     */
    public static void getDocInfo(String pid, String pcode, ResultCallback<String> successCallback) {
        RequestParams requestParams = new RequestParams();
        String url = ReaderApp.getInstance().getBaseUrl() + ReaderApp.getDocApiPath();
        requestParams.addBodyParameter("act", "get_doc_info");
        requestParams.addBodyParameter("p_id", pid);
        requestParams.addBodyParameter("p_code", pcode);
        ReaderApp.getInstance().getHttpClient().post(url, requestParams, successCallback);
    }

    /**
     * Same p_id/p_code pair as getDocInfo but against the doc state path and with the user token,
     * so a logged-in user must be present or getUser() is dereferenced without a check.
     */
    public static void getDocState(String pid, String pcode, ResultCallback<String> successCallback) {
        String url = ReaderApp.getInstance().getBaseUrl() + ReaderApp.getDocStatePath();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("act", "get_doc_state");
        requestParams.addBodyParameter("p_id", pid);
        requestParams.addBodyParameter("p_code", pcode);
        requestParams.addBodyParameter("token", ReaderApp.getInstance().getUser().getTokenid());
        ReaderApp.getInstance().getHttpClient().post(url, requestParams, successCallback);
    }

    /**
     * Posts to the doc state path, the same path getDocState uses, with only the document id and
     * token; no p_code is sent.
     */
    public static void createShareUrl(String pid, ResultCallback<String> successCallback) {
        RequestParams requestParams = new RequestParams();
        String url = ReaderApp.getInstance().getBaseUrl() + ReaderApp.getDocStatePath();
        requestParams.addBodyParameter("act", "create_share_url");
        requestParams.addBodyParameter("p_id", pid);
        requestParams.addBodyParameter("token", ReaderApp.getInstance().getUser().getTokenid());
        ReaderApp.getInstance().getHttpClient().post(url, requestParams, successCallback);
    }

    /**
     * Search goes out through postJson, and the document code is keyed "code" here rather than
     * "pcode" or "p_code" as in the other calls.
     */
    public static void searchDocument(String pcode, String searchKey, ResultCallback<String> successCallback) {
        String url = ReaderApp.getInstance().getBaseUrl() + ReaderApp.getReadPath();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("act", "read_search");
        requestParams.addBodyParameter("code", pcode);
        requestParams.addBodyParameter("q", searchKey);
        ReaderApp.getInstance().getHttpClient().postJson(url, requestParams, successCallback);
    }

    /**
     * Annotation calls use the key "action" instead of "act"; the page number is passed through as
     * the caller's string without parsing.
     */
    public static void getAnnotations(String pageNo, String pcode, ResultCallback<String> successCallback) {
        String url = ReaderApp.getInstance().getBaseUrl() + ReaderApp.getAnnotationPath();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("action", "get");
        requestParams.addBodyParameter("pcode", pcode);
        requestParams.addBodyParameter("page", pageNo);
        requestParams.addBodyParameter("token", ReaderApp.getInstance().getUser().getTokenid());
        ReaderApp.getInstance().getHttpClient().post(url, requestParams, successCallback);
    }

    /**
     * Serializes one annotation into the "content" JSON and posts it with uuid, page, pcode and
     * token as separate fields. Type-specific keys come from the switch; p, id, ct and lmt are
     * added for every type. A type matching no case gets only those common keys, since there is no
     * default branch.
     */
    public static void addAnnotation(PostilDetail postilDetail, ResultCallback<String> successCallback){
        String url = ReaderApp.getInstance().getBaseUrl() + ReaderApp.getAnnotationPath();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("action", "add");
        requestParams.addBodyParameter("uuid", postilDetail.getDbId());
        requestParams.addBodyParameter("page", postilDetail.getPage());
        requestParams.addBodyParameter("pcode", postilDetail.getPCode());
        requestParams.addBodyParameter("token", ReaderApp.getInstance().getUser().getTokenid());
        JSONObject content = new JSONObject();
        try {
            switch (postilDetail.getType())
            {
                // The three text-markup line styles share one layout and differ only in "st" and
                // "i": pc is the number of rects, and pl holds one bottom-edge segment per rect
                // from rectsToBottomLines.
                case "squiggly":
                    content.put("t","line");
                    content.put("st", "wavyline");
                    content.put("i",  "4");
                    content.put("pc",postilDetail.getRects().size());
                    content.put("sw",postilDetail.getSw());
                    content.put("o",  postilDetail.getOpacity());
                    content.put("ss", postilDetail.getColor());
                    content.put("r",  postilDetail.getRect());
                    content.put("pl", rectsToBottomLines(postilDetail.getRects()));
                    break;
                case "strikeout":
                    content.put("t","line");
                    content.put("st", "throughline");
                    content.put("i",  "3");
                    content.put("pc",postilDetail.getRects().size());
                    content.put("sw",postilDetail.getSw());
                    content.put("o",  postilDetail.getOpacity());
                    content.put("ss", postilDetail.getColor());
                    content.put("r",  postilDetail.getRect());
                    content.put("pl", rectsToBottomLines(postilDetail.getRects()));
                    break;
                case "underline":
                    content.put("t","line");
                    content.put("st", "underline");
                    content.put("i",  "0");
                    content.put("pc",postilDetail.getRects().size());
                    content.put("sw",postilDetail.getSw());
                    content.put("o",  postilDetail.getOpacity());
                    content.put("ss", postilDetail.getColor());
                    content.put("r",  postilDetail.getRect());
                    content.put("pl", rectsToBottomLines(postilDetail.getRects()));
                    break;
                case "highlight":
                    content.put("t","highlight");
                    content.put("st", "");
                    content.put("i",  "0");
                    // "fs" is written here, so a highlight payload carries no "ss" and no "sw".
                    content.put("pc",postilDetail.getRects().size());
                    // Highlight sends its color as "fs" (fill) rather than "ss", and sends whole
                    // rects through rectsToString rather than bottom-edge segments.
                    content.put("fs", postilDetail.getColor());
                    content.put("o",  postilDetail.getOpacity());
                    content.put("r",  postilDetail.getRect());
                    content.put("pl", rectsToString(postilDetail.getRects()));
                    break;
                // A pencil stroke is stored as one RectF per sampled point, so pc counts points
                // and rectsToPoints keeps only each rect's left/top as that point's x,y.
                case "shapePencil":
                    content.put("t","shape");
                    content.put("st", "pencil");
                    content.put("o",  postilDetail.getOpacity());
                    content.put("i", "5");
                    content.put("sw", postilDetail.getSw());
                    content.put("pc",postilDetail.getRects().size());

                    content.put("r",postilDetail.getRect());
                    content.put("pl",rectsToPoints(postilDetail.getRects()));
                    content.put("ss", postilDetail.getColor());

                    break;
                // For straight lines pl is the stored rect string sent verbatim, while r is
                // rebuilt from the first RectF in getRects().
                case "line":
                    content.put("t","shape");
                    content.put("st", "line");
                    content.put("i",  "9");
                    content.put("sw", postilDetail.getSw());
                    content.put("o",  postilDetail.getOpacity());
                    // pc comes from parsing the stored rect string with
                    // AnnotationSync.parsePointRects, not from getRects(), and is sent as a
                    // string, whereas the markup types send an integer.
                    content.put("pc",AnnotationSync.parsePointRects(postilDetail.getRect()).size()+"");

                    // get(0) needs at least one rect; an empty list throws
                    // IndexOutOfBoundsException, which the JSONException catch does not handle.
                    RectF rect=postilDetail.getRects().get(0);
                    // Orders each axis so r is always min,min,max,max whatever direction the line
                    // was drawn. Example: left=50, right=10, top=30, bottom=5 gives
                    // "10.0,5.0,50.0,30.0".
                    float x1 = rect.left < rect.right ? rect.left : rect.right;
                    float y1 = rect.top < rect.bottom ? rect.top : rect.bottom;
                    float x2 = rect.right > rect.left ? rect.right : rect.left;
                    float y2 = rect.bottom > rect.top ? rect.bottom : rect.top;

                    String bounds = x1 + "," + y1 + "," + x2 + "," + y2;
                    content.put("r",bounds);
                    content.put("pl",postilDetail.getRect());
                    content.put("ss", postilDetail.getColor());

                    break;
                // Same construction as the line case, with st "arrow" and i "10".
                case "indicate_line":
                    content.put("t","shape");
                    content.put("st", "arrow");
                    content.put("i",  "10");
                    content.put("sw", postilDetail.getSw());
                    content.put("o",  postilDetail.getOpacity());
                    content.put("pc",AnnotationSync.parsePointRects(postilDetail.getRect()).size()+"");

                    // Edges are normalized exactly as for the line, so a right-to-left arrow still
                    // yields left < right in r.
                    RectF arrowRect=postilDetail.getRects().get(0);
                    float arrowX1 = arrowRect.left < arrowRect.right ? arrowRect.left : arrowRect.right;
                    float arrowY1 = arrowRect.top < arrowRect.bottom ? arrowRect.top : arrowRect.bottom;
                    float arrowX2 = arrowRect.right > arrowRect.left ? arrowRect.right : arrowRect.left;
                    float arrowY2 = arrowRect.bottom > arrowRect.top ? arrowRect.bottom : arrowRect.top;

                    String arrowBounds = arrowX1+ "," + arrowY1 + "," + arrowX2 + "," + arrowY2;
                    content.put("r",arrowBounds);
                    content.put("pl",postilDetail.getRect());
                    content.put("ss", postilDetail.getColor());

                    break;
                // Same bounds normalization as line and arrow; "i" is "10" here too, the same
                // value the arrow case sends.
                case "square":
                    content.put("t","shape");
                    content.put("st", "rectangle");
                    content.put("i",  "10");
                    content.put("sw", postilDetail.getSw());
                    content.put("o",  postilDetail.getOpacity());
                    content.put("pc",AnnotationSync.parsePointRects(postilDetail.getRect()).size()+"");
                    RectF squareRect=postilDetail.getRects().get(0);
                    float squareX1 = squareRect.left < squareRect.right ? squareRect.left : squareRect.right;
                    float squareY1 = squareRect.top < squareRect.bottom ? squareRect.top : squareRect.bottom;
                    float squareX2 = squareRect.right > squareRect.left ? squareRect.right : squareRect.left;
                    float squareY2 = squareRect.bottom > squareRect.top ? squareRect.bottom : squareRect.top;

                    String squareBounds = squareX1+ "," + squareY1 + "," + squareX2 + "," + squareY2;
                    content.put("r",squareBounds);
                    content.put("pl",postilDetail.getRect());
                    content.put("ss", postilDetail.getColor());

                    break;
                // Unlike the other shapes, the oval sends the stored rect string as r and builds
                // pl from the first RectF as "left,top|right,bottom" without reordering the edges.
                case "circle":
                    content.put("t","shape");
                    content.put("st", "oval");
                    content.put("i",  "12");
                    content.put("sw", postilDetail.getSw());
                    content.put("o",  postilDetail.getOpacity());
                    content.put("pc",AnnotationSync.parsePointRects(postilDetail.getRect()).size()+"");
                    RectF ovalRect=postilDetail.getRects().get(0);
                    content.put("r",postilDetail.getRect());
                    content.put("pl",ovalRect.left+","+ovalRect.top+"|"+ovalRect.right+","+ovalRect.bottom);
                    content.put("ss", postilDetail.getColor());

                    break;
            }

            // parseInt throws NumberFormatException on a non-numeric page; that is unchecked and
            // escapes the JSONException catch, so no request is sent.
            content.put("p",Integer.parseInt(postilDetail.getPage()));

            content.put("id",postilDetail.getDbId());
            // Both timestamps must be numeric strings; null or other text makes parseLong throw
            // before the request is built.
            content.put("ct",Long.parseLong(postilDetail.getCreateTime()));
            content.put("lmt",Long.parseLong(postilDetail.getUpdateTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("content",content.toString());
        ReaderApp.getInstance().getHttpClient().postJson(url, requestParams, successCallback);
    }

    /**
     * Update builds the same payload as add, but its switch covers only the four text-markup
     * types; shape annotations reach the server with just p, id, lmt and ct.
     */
    public static void updateAnnotation(PostilDetail postilDetail, ResultCallback<String> successCallback) {
        String url = ReaderApp.getInstance().getBaseUrl() + ReaderApp.getAnnotationPath();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("action", "update");
        requestParams.addBodyParameter("uuid", postilDetail.getDbId());
        requestParams.addBodyParameter("page", postilDetail.getPage());
        requestParams.addBodyParameter("pcode", postilDetail.getPCode());
        requestParams.addBodyParameter("token", ReaderApp.getInstance().getUser().getTokenid());
        JSONObject content = new JSONObject();
        try {
            switch (postilDetail.getType())
            {
                case "squiggly":
                    content.put("t","line");
                    content.put("st", "wavyline");
                    content.put("i",  "4");
                    content.put("pc",postilDetail.getRects().size());
                    content.put("sw",postilDetail.getSw());
                    content.put("o",  postilDetail.getOpacity());
                    content.put("ss", postilDetail.getColor());
                    content.put("r",  postilDetail.getRect());
                    content.put("pl", rectsToBottomLines(postilDetail.getRects()));
                    break;
                case "strikeout":
                    content.put("t","line");
                    content.put("st", "throughline");
                    content.put("i",  "3");
                    content.put("pc",postilDetail.getRects().size());
                    content.put("sw",postilDetail.getSw());
                    content.put("o",  postilDetail.getOpacity());
                    content.put("ss", postilDetail.getColor());
                    content.put("r",  postilDetail.getRect());
                    content.put("pl", rectsToBottomLines(postilDetail.getRects()));
                    break;
                case "underline":
                    content.put("t","line");
                    content.put("st", "underline");
                    content.put("i",  "0");
                    content.put("pc",postilDetail.getRects().size());
                    content.put("sw",postilDetail.getSw());
                    content.put("o",  postilDetail.getOpacity());
                    content.put("ss", postilDetail.getColor());
                    content.put("r",  postilDetail.getRect());
                    content.put("pl", rectsToBottomLines(postilDetail.getRects()));
                    break;
                case "highlight":
                    content.put("t","highlight");
                    content.put("st", "");
                    content.put("i",  "0");
                    content.put("pc",postilDetail.getRects().size());
                    content.put("fs", postilDetail.getColor());
                    content.put("o",  postilDetail.getOpacity());
                    content.put("r",  postilDetail.getRect());
                    content.put("pl", rectsToString(postilDetail.getRects()));
                    break;
            }
            // Here "p" is the page string as stored, whereas addAnnotation parses it to an int
            // before putting it.
            content.put("p",postilDetail.getPage());
            content.put("id",postilDetail.getDbId());
            content.put("lmt",Long.parseLong(postilDetail.getUpdateTime()));
            content.put("ct",Long.parseLong(postilDetail.getCreateTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("content",content.toString());
        ReaderApp.getInstance().getHttpClient().postJson(url, requestParams, successCallback);
    }

    /**
     * Deletion identifies the annotation through the uuid, page and pcode fields; content carries
     * only lmt, taken from the device clock at call time rather than from the stored update time.
     */
    public static void deleteAnnotation(PostilDetail postilDetail, ResultCallback<String> successCallback){
        String url = ReaderApp.getInstance().getBaseUrl() + ReaderApp.getAnnotationPath();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("action", "delete");
        requestParams.addBodyParameter("uuid", postilDetail.getDbId());
        requestParams.addBodyParameter("page", postilDetail.getPage());
        requestParams.addBodyParameter("pcode", postilDetail.getPCode());
        requestParams.addBodyParameter("token", ReaderApp.getInstance().getUser().getTokenid());
        JSONObject content = new JSONObject();
        try {
            content.put("lmt",System.currentTimeMillis());
        } catch (JSONException e) {
            // Unlike add and update, a JSONException here is rethrown unchecked, so the caller
            // sees the failure and no request is sent.
            throw new RuntimeException(e);
        }
        requestParams.addBodyParameter("content",content.toString());
        ReaderApp.getInstance().getHttpClient().postJson(url, requestParams, successCallback);
    }

    /**
     * Requests the font list with only act=font_list; no document or token is involved.
     */
    public static void getFontList(ResultCallback<String> successCallback) {
        String url = ReaderApp.getInstance().getBaseUrl() + ReaderApp.getFontListPath();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("act", "font_list");
        ReaderApp.getInstance().getHttpClient().post(url, requestParams, successCallback);
    }

    /**
     * Asks the doc API path to check one file by its id, sent under the key "id", without a token.
     */
    public static void checkFile(String fileid, ResultCallback<String> successCallback) {
        String url = ReaderApp.getInstance().getBaseUrl() + ReaderApp.getDocApiPath();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("act", "check_file");
        requestParams.addBodyParameter("id", fileid);
        ReaderApp.getInstance().getHttpClient().post(url, requestParams, successCallback);
    }

    /**
     * Download carries the document code and the user token, so a logged-in user is needed as in
     * the other token calls.
     */
    public static void downloadDocument(String pcode, ResultCallback<String> successCallback) {
        String url = ReaderApp.getInstance().getBaseUrl() + ReaderApp.getReadPath();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("act", "download");
        requestParams.addBodyParameter("pcode", pcode);
        requestParams.addBodyParameter("token", ReaderApp.getInstance().getUser().getTokenid());
        ReaderApp.getInstance().getHttpClient().post(url, requestParams, successCallback);
    }

    /**
     * Trims the text, splits on commas and returns the second field, or "" when there are fewer
     * than two. Example: " 3, 7,9" becomes "3, 7,9", splits into "3", " 7", "9" and returns " 7",
     * because inner spaces are kept.
     */
    private static String secondField(String text) {
        String[] args = text.trim().split(",");
        if (args.length > 1) {
            return args[1];
        }
        return "";
    }
    /**
     * Parses a rect string with AnnotationSync.parseRects and returns the union bounds as
     * "left,top,right,bottom", taking the minimum left and top and the maximum right and bottom.
     * Example: rects (10,40,60,50) and (5,55,30,65) give "5.0,21.0,60.0,65.0", since the minimum
     * top of 40 is lowered by 19.
     */
    private static String boundsOfRects(String rectString){

        ArrayList<Float> arrayLeft = new ArrayList<>();
        ArrayList<Float> arrayTop = new ArrayList<>();
        ArrayList<Float> arrayRight = new ArrayList<>();
        ArrayList<Float> arrayBottom = new ArrayList<>();
        ArrayList<RectF> rects=AnnotationSync.parseRects(rectString);
        StringBuffer sb = new StringBuffer();
        for (RectF rectF:rects){
            arrayLeft.add(rectF.left);
            arrayTop.add(rectF.top);
            arrayRight.add(rectF.right);
            arrayBottom.add(rectF.bottom);
        }
        // Collections.min and max throw on empty lists, so with no rects the method skips them and
        // returns an empty string.
        if (rects.size()!=0){
            Float minLeft= Collections.min(arrayLeft);
            Float minTop = Collections.min(arrayTop)-19;
            Float maxRight = Collections.max(arrayRight) ;
            Float maxBottom = Collections.max(arrayBottom) ;
            sb.append(minLeft+","+minTop+","+maxRight+","+maxBottom);

        }

        return sb.toString();
    }

    /**
     * Joins each rect's left,top as one point, with "|" between points. Example: rects with
     * left/top (1,2) and (3,4) give "1.0,2.0|3.0,4.0".
     */
    public static String rectsToPoints(ArrayList<RectF> pencilList)
    {
        StringBuffer pl = new StringBuffer();
        for (RectF item : pencilList)
        {
            //points[0] = rectF.left, points[1] = rectF.top
            pl.append(item.left + "," + item.top + "|");
        }
        // Drops the trailing "|". With an empty list lastIndexOf returns -1 and deleteCharAt
        // throws StringIndexOutOfBoundsException, so callers must pass at least one rect; the same
        // holds for the two helpers below.
        pl.deleteCharAt(pl.lastIndexOf("|"));
        return pl.toString();
    }
    /**
     * Turns each rect into a horizontal segment along its bottom edge, "left,bottom,right,bottom".
     * Example: left 10, top 20, right 80, bottom 32 gives "10.0,32.0,80.0,32.0", so top is never
     * sent.
     */
    public static String rectsToBottomLines(ArrayList<RectF> pencilList)
    {
        StringBuffer pl = new StringBuffer();
        for (RectF item : pencilList)
        {
            //points[0] = rectF.left, points[1] = rectF.bottom,points[2] = rectF.right, points[3] = rectF.bottom
            pl.append(item.left + "," + item.bottom + ","+item.right+","+item.bottom+"|");
        }
        pl.deleteCharAt(pl.lastIndexOf("|"));
        return pl.toString();
    }
    /**
     * Writes every rect in full as "left,top,right,bottom" joined by "|", keeping edges in stored
     * order without normalizing them; highlights use this to send their whole boxes.
     */
    public static String rectsToString(ArrayList<RectF> pencilList)
    {
        StringBuffer pl = new StringBuffer();
        for (RectF item : pencilList)
        {
            //points[0] = rectF.left, points[1] = rectF.top
            // points[2] = rectF.right, points[3] = rectF.bottom
            pl.append(item.left + "," + item.top +","+item.right+","+item.bottom+"|");
        }
        pl.deleteCharAt(pl.lastIndexOf("|"));
        return pl.toString();
    }
}

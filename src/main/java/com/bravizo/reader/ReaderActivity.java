/*
 * Loads a document's info XML through DocumentApi and parses it with a SAX handler into a
 * DocDocument. It then fills the name, the outline list and one TextView per paragraph, and
 * fetches the page's annotations to show their count. Each line gets a long-press listener that
 * opens a popup for a new annotation, and a tap listener that looks for an annotation under the
 * line's centre. LineActions routes popup choices back to the activity through the shared colour
 * and count fields. The menus dim the window, and printing draws pageLines into a bitmap that
 * pagePdf wraps in a hand-built PDF.
 */
package com.bravizo.reader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravizo.doc88lib.BaseActivity;
import com.bravizo.doc88lib.util.ActivityPopupUtil;
import com.bravizo.doc88lib.util.ToastUtil;
import com.bravizo.reader.adapter.OutlineAdapter;
import com.bravizo.reader.api.DocumentApi;
import com.bravizo.reader.core.OutlineItem;
import com.bravizo.reader.core.ReaderHost;
import com.bravizo.reader.handler.DocXmlHandler;
import com.bravizo.reader.model.db.Postil;
import com.bravizo.reader.model.db.PostilDetail;
import com.bravizo.reader.model.docSrc.DocDocument;
import com.bravizo.reader.model.docSrc.DocHeading;
import com.bravizo.reader.model.docSrc.DocParagraph;
import com.bravizo.reader.popup.GroupTipPopup;
import com.bravizo.reader.popup.ReaderMoreMenuPopup;
import com.bravizo.reader.popup.ReaderMoreTaskMenuPopup;
import com.bravizo.reader.util.AnnotationSync;
import com.bravizo.reader.util.ok.ResultCallback;
import com.doc88reader.R;

import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.SAXParserFactory;

import okhttp3.Request;

/**
 * Opens the document whose code the launching intent carries in "pcode" (without one, the one the
 * "doc_code" setting names): its name, its outline and its text, one line a paragraph, as a plain
 * stand-in for the page renderer, which is not part of this code. The whole text is one page.
 * A long press on a line opens its popup (copy, share, annotate); a tap on an annotated line
 * offers to delete the annotation.
 */
public class ReaderActivity extends BaseActivity implements ReaderHost {
    public static final String EXTRA_PCODE = "pcode";
    /**
     * Page key for fetching, finding and saving annotations; it is a string because the annotation
     * models keep the page as text.
     */
    static final String PAGE = "1";

    private String pcode;
    /**
     * Colour for new annotations and long-press popups. selectColor replaces it, so a colour
     * picked in one popup carries over to every later line.
     */
    private String color = "#FFFF02";
    /**
     * Mirrors the number in countView; annotate and delete adjust it by one instead of fetching
     * the page again.
     */
    private int annotationCount;
    private TextView nameView;
    private TextView countView;
    private LinearLayout pageLines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        nameView = findViewById(R.id.doc_name);
        countView = findViewById(R.id.annotation_count);
        pageLines = findViewById(R.id.page_lines);
        findViewById(R.id.more_button).setOnClickListener(v -> showMoreMenu());
        findViewById(R.id.task_button).setOnClickListener(v -> showTaskMenu());

        // A missing extra falls back to the saved setting, and to an empty code if that is unset
        // too; the empty code is still sent to getDocInfo.
        pcode = getIntent().getStringExtra(EXTRA_PCODE);
        if (pcode == null) {
            pcode = ReaderApp.getInstance().getSettings().getString("doc_code", "");
        }
        DocumentApi.getDocInfo("", pcode, new ResultCallback<String>() {
            @Override
            public void onSuccess(String xml) {
                try {
                    // A parse error is routed to onFailure, so a malformed reply shows the same
                    // toast as a failed request.
                    showDocument(parseDocInfo(xml));
                } catch (Exception e) {
                    onFailure(e, null);
                }
            }

            @Override
            public void onFailure(Exception e, Request request) {
                ToastUtil.showToast(ReaderActivity.this, "文档加载失败");
            }
        });
    }

    /**
     * Parses the whole reply held in memory. The handler builds the document from the parser's
     * events, and getDoc is read only after parse returns. Malformed XML throws out to the caller.
     */
    static DocDocument parseDocInfo(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // DocXmlHandler matches elements on their local names.
        factory.setNamespaceAware(true);
        DocXmlHandler handler = new DocXmlHandler();
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        return handler.getDoc();
    }

    /**
     * Headings feed only the outline and paragraphs feed only the page. Without a p_struct both
     * stay empty, but the name is set and the outline list is still attached.
     */
    private void showDocument(DocDocument doc) {
        nameView.setText(doc.p_name);
        List<OutlineItem> outline = new ArrayList<>();
        if (doc.p_struct != null) {
            for (DocHeading heading : doc.p_struct.getHs()) {
                outline.add(new OutlineItem(heading.content));
            }
            for (DocParagraph paragraph : doc.p_struct.getPs()) {
                // A paragraph with no text gets no line, so there can be fewer lines than
                // paragraphs.
                if (paragraph.p != null) {
                    addLine(paragraph.p);
                }
            }
        }
        RecyclerView outlineList = findViewById(R.id.outline_list);
        outlineList.setLayoutManager(new LinearLayoutManager(this));
        outlineList.setAdapter(new OutlineAdapter(this, outline, -1));

        // The count starts at zero before the fetch answers, and a failed fetch leaves it there.
        showAnnotationCount(0);
        AnnotationSync.fetchAnnotations(this, pcode, PAGE, doc.annotate_time, new AnnotationSync.AnnotationCallback<Postil>() {
            @Override
            public void onHandleSuccess(Postil postil) {
                // A Postil can hold null items, so the size is read only when hasAnnotationItems
                // agrees; otherwise the count is zero.
                showAnnotationCount(AnnotationSync.hasAnnotationItems(postil) ? postil.getItems().size() : 0);
            }

            @Override
            public void onHandleFailure(Postil postil) {
            }
        });
    }

    /**
     * Builds one line and wires both gestures. The lambdas capture line, so each popup acts on the
     * line it was opened from.
     */
    private void addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextSize(16);
        line.setTextColor(0xFF222222);
        line.setPadding(0, 12, 0, 12);
        // Returning true consumes the long press, so the tap listener does not also fire for the
        // same touch.
        line.setOnLongClickListener(v -> {
            // Uses the colour current at press time. The annotation passed is null, so delete in
            // this popup only dismisses it.
            GroupTipPopup popup = new GroupTipPopup(this, true, color, false, false);
            popup.setOnDialogListener(new LineActions(popup, line, null)).showPopupWindow(line);
            return true;
        });
        // Looks up by the line's centre in its parent's coordinates: left 0, right 1080, top 24
        // and bottom 72 give (540, 48). A null answer means no annotation there, and nothing
        // opens.
        line.setOnClickListener(v -> AnnotationSync.findAnnotationAt((line.getLeft() + line.getRight()) / 2f,
                (line.getTop() + line.getBottom()) / 2f, pcode, PAGE, new AnnotationSync.AnnotationCallback<PostilDetail>() {
                    @Override
                    public void onHandleSuccess(PostilDetail annotation) {
                        if (annotation != null) {
                            // This popup starts from the stored annotation's colour, not the
                            // current one, and carries the annotation so delete can remove it.
                            GroupTipPopup popup = new GroupTipPopup(ReaderActivity.this, false, annotation.getColor(), false, true);
                            popup.setOnDialogListener(new LineActions(popup, line, annotation)).showPopupWindow(line);
                        }
                    }

                    @Override
                    public void onHandleFailure(PostilDetail annotation) {
                    }
                }));
        pageLines.addView(line);
    }

    private void showAnnotationCount(int count) {
        annotationCount = count;
        // For example, a count of 3 shows as 批注：3 条.
        countView.setText("批注：" + count + " 条");
    }

    /**
     * Saves an annotation of the given type, in the chosen colour, over the line's box.
     */
    private void annotate(TextView line, String type) {
        // The line's bounds in its parent as left,top,right,bottom, for example 0,24,1080,72. The
        // same string gives rect directly and rects through parseRects.
        String box = line.getLeft() + "," + line.getTop() + "," + line.getRight() + "," + line.getBottom();
        // One timestamp serves as both create and update time, so a new annotation shows no later
        // edit.
        String now = String.valueOf(System.currentTimeMillis());
        PostilDetail item = new PostilDetail();
        // A random UUID gives each new annotation a distinct id without a round trip to the
        // server.
        item.setDbId(UUID.randomUUID().toString());
        item.setPCode(pcode);
        item.setPage(PAGE);
        item.setType(type);
        item.setColor(color);
        item.setOpacity("0.5");
        item.setSw(2);
        item.setRect(box);
        item.setRects(AnnotationSync.parseRects(box));
        item.setCreateTime(now);
        item.setUpdateTime(now);
        item.setToken(ReaderApp.getInstance().getUser().getTokenid());
        AnnotationSync.addAnnotation(this, item);
        // The count goes up locally right after addAnnotation, without waiting for its result.
        showAnnotationCount(annotationCount + 1);
    }

    /**
     * The annotation types of the popup's style labels.
     */
    static String annotationType(String label) {
        // Any label other than the three listed, 删除线 included, gives strikeout.
        switch (label) {
            case "高亮":
                return "highlight";
            case "下划线":
                return "underline";
            case "波浪线":
                return "squiggly";
            default: // 删除线
                return "strikeout";
        }
    }

    /**
     * Listener bound to one popup, one line and, for a tap on an annotated line, that annotation.
     * Every action except dismiss and selectColor closes the popup.
     */
    private class LineActions implements GroupTipPopup.DialogStutas {
        private final GroupTipPopup popup;
        private final TextView line;
        private final PostilDetail annotation;

        LineActions(GroupTipPopup popup, TextView line, PostilDetail annotation) {
            this.popup = popup;
            this.line = line;
            this.annotation = annotation;
        }

        @Override
        public void dismiss() {
        }

        @Override
        public void copy() {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The document code is the clip's label and the line's text is its content.
            clipboard.setPrimaryClip(ClipData.newPlainText(pcode, line.getText()));
            popup.dismiss();
        }

        @Override
        public void share() {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, line.getText().toString());
            // A null title leaves the chooser with the system's default title.
            startActivity(Intent.createChooser(send, null));
            popup.dismiss();
        }

        @Override
        public void postil(String postilType) {
            // Maps the popup's style label to a type before saving; for example, 下划线 becomes
            // underline.
            annotate(line, annotationType(postilType));
            popup.dismiss();
        }

        @Override
        public void delete() {
            // Only a popup opened on an existing annotation can delete; the long-press popup has
            // none, so it just closes.
            if (annotation != null) {
                AnnotationSync.deleteRemoteAnnotation(ReaderActivity.this, annotation, new AnnotationSync.AnnotationCallback<PostilDetail>() {
                    @Override
                    public void onHandleSuccess(PostilDetail postil) {
                    }

                    @Override
                    public void onHandleFailure(PostilDetail postil) {
                    }
                });
                // The count drops as soon as deletion is requested; the callbacks do not touch it.
                showAnnotationCount(annotationCount - 1);
            }
            popup.dismiss();
        }

        @Override
        public void selectColor(String color) {
            // Sets the activity's field rather than the popup's, so the colour applies to every
            // later annotation and long-press popup.
            ReaderActivity.this.color = color;
        }
    }

    private void showMoreMenu() {
        ReaderMoreMenuPopup menu = new ReaderMoreMenuPopup(this, true);
        menu.setupPrintAction(pcode);
        showDimmed(menu);
    }

    private void showTaskMenu() {
        ReaderMoreTaskMenuPopup menu = new ReaderMoreTaskMenuPopup(this);
        menu.setupPrintAction(pcode);
        // Brings the window back to full brightness when the task menu closes, undoing the 0.6
        // alpha set in showDimmed.
        menu.setDismissListener(v -> ActivityPopupUtil.onPopupDismissed(this));
        showDimmed(menu);
    }

    /**
     * The window stays dimmed until ActivityPopupUtil.onPopupDismissed.
     */
    private void showDimmed(PopupWindow menu) {
        // Dims first and then shows. pageLines serves only as the anchor view whose window the
        // popup attaches to at the bottom.
        ActivityPopupUtil.setWindowAlpha(this, 0.6f);
        menu.showAtLocation(pageLines, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hands the page, as it shows, to the print service as a one-page PDF. The PDF is written here
     * rather than with PdfDocument, whose drawing is native code that Robolectric, the host these
     * jobs run on, does not have.
     */
    @Override
    public void startPrint() {
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        // The document code names the print job. The attributes are null, so the print service
        // starts from its own defaults.
        printManager.print(pcode, new PagePrintAdapter(), null);
    }

    @Override
    public void changeScreenDirection() {
        // Landscape switches to portrait; every other orientation, unspecified included, switches
        // to landscape.
        setRequestedOrientation(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Always reports one page, and writes the page as it looks when onWrite runs, whatever page
     * range or paper size was asked for.
     */
    class PagePrintAdapter extends PrintDocumentAdapter {
        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            // The job's file name is the code plus .pdf. The true flag tells the framework the
            // layout changed, so it always asks for a fresh write.
            callback.onLayoutFinished(new PrintDocumentInfo.Builder(pcode + ".pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            // The bitmap takes pageLines' current size. White is drawn first because the PDF image
            // drops alpha, so transparent pixels would otherwise come out black.
            Bitmap page = Bitmap.createBitmap(pageLines.getWidth(), pageLines.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(page);
            canvas.drawColor(Color.WHITE);
            pageLines.draw(canvas);
            try {
                FileOutputStream out = new FileOutputStream(destination.getFileDescriptor());
                out.write(pagePdf(page));
                out.flush();
                // The whole PDF goes out in one write. Reporting ALL_PAGES covers the only page
                // there is.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                // An I/O error fails the print job, passing its message along.
                callback.onWriteFailed(e.getMessage());
            }
        }
    }

    /**
     * A one-page PDF whose page is the image, one PDF point a pixel.
     */
    static byte[] pagePdf(Bitmap image) throws IOException {
        // Worked example: a 2 by 1 image gives 6 RGB bytes before compression and a 2 by 1 point
        // MediaBox, laid out as five objects, an xref table and a trailer.
        int width = image.getWidth(), height = image.getHeight();
        // One int per pixel, row by row from the top, which is the row order a PDF image expects.
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteArrayOutputStream rgb = new ByteArrayOutputStream();
        // Closing the deflater through try-with-resources finishes the compressed stream before
        // rgb.size() is read for the image's /Length.
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(rgb)) {
            for (int pixel : pixels) {
                // write(int) keeps only the low eight bits, so these three writes give red, green
                // and blue and drop alpha: 0xFF336699 becomes 33 66 99.
                deflater.write(pixel >> 16);
                deflater.write(pixel >> 8);
                deflater.write(pixel);
            }
        }
        // Scales the unit image square to width by height points at the origin so it fills the
        // MediaBox; a 2 by 1 image gives q 2 0 0 1 0 0 cm /Page Do Q.
        String draw = "q " + width + " 0 0 " + height + " 0 0 cm /Page Do Q";
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        // The header is 9 bytes, so object 1 starts at offset 9.
        pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        // Objects are numbered 1 to 5 by array position, and the references 2 0 R, 3 0 R, 4 0 R
        // and 5 0 R rely on that order.
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "]"
                        + " /Resources << /XObject << /Page 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                        + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + rgb.size() + " >>",
                "<< /Length " + draw.length() + " >>"};
        // Lined up with objects by index: only object 4, the image, and object 5, the drawing,
        // carry stream data.
        byte[][] streams = {null, null, null, rgb.toByteArray(), draw.getBytes(StandardCharsets.US_ASCII)};
        for (int i = 0; i < objects.length; i++) {
            // Each object's byte offset is recorded just before it is written, for its xref entry.
            offsets.add(pdf.size());
            pdf.write(((i + 1) + " 0 obj\n" + objects[i] + "\n").getBytes(StandardCharsets.US_ASCII));
            if (streams[i] != null) {
                pdf.write("stream\n".getBytes(StandardCharsets.US_ASCII));
                pdf.write(streams[i]);
                pdf.write("\nendstream\n".getBytes(StandardCharsets.US_ASCII));
            }
            pdf.write("endobj\n".getBytes(StandardCharsets.US_ASCII));
        }
        int xref = pdf.size();
        // The table covers objects 0 to 5, with entry 0 as the fixed free entry. Every entry is
        // exactly 20 bytes, which %010d plus the fixed suffix gives.
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        // startxref holds the offset of the xref keyword, taken before any of the tail is written.
        tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        pdf.write(tail.toString().getBytes(StandardCharsets.US_ASCII));
        return pdf.toByteArray();
    }
}

/*
 * Binds each TextPage of a vertically scrolling text reader. The text of all its lines is joined
 * and written back onto the item as its note. A bitmap sized by the shared TxtPage is also created
 * for the row, so the page given to the constructor or setPage determines that size.
 */
package com.bravizo.reader.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravizo.reader.model.TextSelection;
import com.bravizo.reader.model.db.TextPage;
import com.bravizo.reader.txt.TxtPage;
import com.doc88reader.R;

import java.util.Iterator;
import java.util.List;

/**
 * Each row notes its own item's lines. The shared page gives the size of the row's bitmap.
 */
public class TxtVerticalAdapter extends BaseQuickAdapter<TextPage, BaseViewHolder> {
    private TxtPage page;

    public TxtVerticalAdapter(List<TextPage> data, TxtPage page) {
        super(R.layout.list_txt_reader_vertical_rv_ite, data);
        this.page = page;
    }

    @Override
    protected void convert(BaseViewHolder helper, TextPage item) {
        // An empty lines list leaves the note as the empty string.
        int size = item.getLines().size();
        String text = "";
        if (size > 0) {
            StringBuilder sb = new StringBuilder();
            Iterator<TextSelection> iterator = item.getLines().iterator();
            while(iterator.hasNext()) {
                TextSelection line = iterator.next();
                // Lines are joined with no separator, so a line's text runs straight into the next
                // one's.
                sb.append(line.text);
            }
            text = sb.toString();
        }
        // Mutates the model item itself, so the note persists on the data list after binding.
        item.setNote(text);
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 page allocates 8,294,400 bytes on
        // every bind.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
    }

    /**
     * Only rows bound after the swap take the new page's size.
     */
    public void setPage(TxtPage page) {
        this.page = page;
    }
}

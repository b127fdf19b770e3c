/*
 * Feeds a small get_doc_info reply through ReaderActivity.parseDocInfo. It checks that tags land
 * in DocDocument's fields, that the &amp; entity is decoded, and that annotate_time becomes an
 * int. It also checks that p_struct yields its headings and paragraphs in order.
 */
package com.bravizo.reader;

import static org.junit.Assert.assertEquals;

import com.bravizo.reader.model.docSrc.DocDocument;
import com.bravizo.reader.model.docSrc.DocParagraph;

import org.junit.Test;

/**
 * DocXmlHandler on a get_doc_info reply.
 */
public class DocXmlHandlerTest {

    @Test
    public void buildsTheDocumentWithItsHeadingsAndParagraphs() throws Exception {
        // Parsed as the reader parses the server's get_doc_info reply.
        DocDocument doc = ReaderActivity.parseDocInfo("<doc><p_id>101</p_id><p_code>D1001</p_code><p_name>示例 &amp; 文档</p_name>"
                + "<p_pagecount>12</p_pagecount><p_vip>1</p_vip><annotate_time>1700000000</annotate_time>"
                + "<p_struct>\n  <h n=\"1\">第一章</h><h n=\"2\">第二章</h>"
                + "<p n=\"1\"><h>第一章</h><p>第一段</p><e>e1</e><w>w1</w><l>l1</l></p>"
                + "<p n=\"2\"><p>第二段</p></p></p_struct></doc>");
        assertEquals("101", doc.p_id);
        assertEquals("D1001", doc.p_code);
        // The escaped ampersand in the reply must come back as a plain '&'.
        assertEquals("示例 & 文档", doc.p_name);
        assertEquals("12", doc.p_pagecount);
        assertEquals("1", doc.p_vip);
        assertEquals(1700000000, doc.annotate_time);

        // The newline and spaces before the first heading must not add an entry.
        assertEquals(2, doc.p_struct.getHs().size());
        assertEquals("2", doc.p_struct.getHs().get(1).n);
        assertEquals("第二章", doc.p_struct.getHs().get(1).content);
        assertEquals(2, doc.p_struct.getPs().size());
        DocParagraph first = doc.p_struct.getPs().get(0);
        assertEquals("1", first.n);
        // Inside a paragraph, the inner <h> and <p> tags fill h and p; they do not start a new
        // heading or paragraph.
        assertEquals("第一章", first.h);
        assertEquals("第一段", first.p);
        assertEquals("e1", first.e);
        assertEquals("w1", first.w);
        assertEquals("l1", first.l);
        // A second paragraph with only its text still counts as one entry.
        assertEquals("第二段", doc.p_struct.getPs().get(1).p);
    }
}

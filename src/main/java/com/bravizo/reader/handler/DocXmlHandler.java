/*
 * Builds a DocDocument from SAX parse events: a doc element creates the document, p_struct
 * attaches a section to it, and h and p elements that carry attributes append headings and
 * paragraphs to that section. Each element's text gathers in textBuffer, which restarts at every
 * start tag, and is copied into the matching setter whenever characters arrive while currentTag
 * names a known element. Elements must nest in that order, because each setter reaches through the
 * object made by the enclosing tag. getDoc returns the result after parsing, or null if no doc
 * element was seen.
 */
package com.bravizo.reader.handler;

import android.content.Context;

import com.bravizo.reader.model.docSrc.DocStructSection;
import com.bravizo.reader.model.docSrc.DocHeading;
import com.bravizo.reader.model.docSrc.DocDocument;
import com.bravizo.reader.model.docSrc.DocParagraph;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DocXmlHandler extends DefaultHandler {
	public DocDocument getDoc() {
		return doc;
	}

	Context context;
	DocDocument doc;
	/**
	 * True while the open h or p carried attributes; a plain h or p feeds its text into the
	 * current paragraph instead.
	 */
	boolean inHeading = false;
	boolean inParagraph = false;
	DocStructSection pStruct;
	DocHeading heading;
	DocParagraph paragraph;
	String currentTag = "";
	String pendingText = "";
	StringBuffer textBuffer = new StringBuffer();
	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// A fresh buffer per start tag keeps one element's text from running into the next.
		textBuffer = new StringBuffer();
		currentTag = localName;
		if (localName.equals("doc"))
			doc = new DocDocument();
		else if (localName.equals("p_struct")) {
			pStruct = new DocStructSection();
			doc.setP_struct(pStruct);
		} else if (localName.equals("h")) {
			// Only the value of the first attribute is kept, through setN; the attribute's name is
			// not checked.
			if (attributes.getLength() > 0) {
				heading = new DocHeading();
				pStruct.getHs().add(heading);
				heading.setN(attributes.getValue(0));
				inHeading = true;
			} else {
				inHeading = false;
			}
		} else if (localName.equals("p")) {
			if (attributes.getLength() > 0) {
				paragraph = new DocParagraph();
				pStruct.getPs().add(paragraph);
				paragraph.setN(attributes.getValue(0));
				inParagraph = true;
			} else {
				inParagraph = false;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// With the tag cleared, whitespace between elements reaches no setter, so it cannot
		// overwrite the last field set.
		currentTag = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text node over several calls, so each call appends and then sets the
		// field to the whole buffer; for p_name, the chunks "Ti" and "tle" set "Ti" and then
		// "Title".
		String s = new String(ch, start, length);
		textBuffer.append(s);
		if (currentTag.equals("p_code")) {
			doc.setP_code(textBuffer.toString());
		} else if (currentTag.equals("annotate_time")) {
			// Integer.parseInt requires the buffered text to be a decimal int.
			doc.setAnnotate_time(Integer.parseInt(textBuffer.toString()));
		} else if (currentTag.equals("p_name")) {
			doc.setP_name(textBuffer.toString());
		} else if (currentTag.equals("p_state")) {
			doc.setP_state(textBuffer.toString());
		} else if (currentTag.equals("p_exist")) {
			doc.setP_exist(textBuffer.toString());
		} else if (currentTag.equals("p_struct_if")) {
			doc.setP_struct_if(textBuffer.toString());
		} else if (currentTag.equals("p_pagecount")) {
			doc.setP_pagecount(textBuffer.toString());
		} else if (currentTag.equals("p_swfcount")) {
			doc.setP_swfcount(textBuffer.toString());
		} else if (currentTag.equals("p_doc_format")) {
			doc.setP_doc_format(textBuffer.toString());
		} else if (currentTag.equals("p_pic")) {
			doc.setP_pic(textBuffer.toString());
		} else if (currentTag.equals("p_swf")) {
			doc.setP_swf(textBuffer.toString());
		} else if (currentTag.equals("p_expire_time")) {
			doc.setP_expire_time(textBuffer.toString());
		} else if (currentTag.equals("p_ebthost")) {
			doc.setP_ebthost(textBuffer.toString());
		} else if (currentTag.equals("p_converted")) {
			doc.setP_converted(textBuffer.toString());
		} else if (currentTag.equals("p_remain_page_count")) {
			doc.setP_remain_page_count(textBuffer.toString());
		} else if (currentTag.equals("p_vip")) {
			doc.setP_vip(textBuffer.toString());
		} else if (currentTag.equals("p_id")) {
			doc.setP_id(textBuffer.toString());
		} else if (currentTag.equals("h")) {
			// A heading created from an attributed h takes this text; a plain h sets the current
			// paragraph's H text.
			if (inHeading)
				heading.setContent(textBuffer.toString());
			else
				paragraph.setH(textBuffer.toString());
		} else if (currentTag.equals("p")) {
			// An attributed p takes no text of its own; only a nested plain p writes setP on the
			// current paragraph.
			if (!inParagraph)
				paragraph.setP(textBuffer.toString());
		} else if (currentTag.equals("e")) {
			// e, w and l always write to the most recently created paragraph.
			paragraph.setE(textBuffer.toString());
		} else if (currentTag.equals("w")) {
			paragraph.setW(textBuffer.toString());
		} else if (currentTag.equals("l")) {
			paragraph.setL(textBuffer.toString());
		}
	}
}

/*
 * Carries one document's info as plain public fields, each filled by its setter as the reply is
 * parsed. Nearly every value is kept as the reply's text, so callers parse counts and flags
 * themselves. Only annotate_time is a number, and the structure hangs off p_struct. A field whose
 * tag is absent keeps Java's default, null or 0.
 */
package com.bravizo.reader.model.docSrc;

/**
 * A document's info as the server's get_doc_info reply gives it, built by DocXmlHandler.
 * annotate_time is the time in seconds of the document's newest annotation, 0 when it has none.
 */
public class DocDocument {
    public String p_id;
    public String p_code;
    public String p_name;
    public String p_state;
    public String p_exist;
    public String p_struct_if;
    /**
     * The page count as text, for example "12"; parse it before doing arithmetic.
     */
    public String p_pagecount;
    public String p_swfcount;
    public String p_doc_format;
    public String p_pic;
    public String p_swf;
    public String p_expire_time;
    public String p_ebthost;
    public String p_converted;
    public String p_remain_page_count;
    public String p_vip;
    /**
     * In seconds, unlike PostilDetail's millisecond times, so convert before comparing the two.
     */
    public int annotate_time;
    /**
     * Null until the parser sets the parsed structure.
     */
    public DocStructSection p_struct;

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setP_code(String p_code) {
        this.p_code = p_code;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public void setP_state(String p_state) {
        this.p_state = p_state;
    }

    public void setP_exist(String p_exist) {
        this.p_exist = p_exist;
    }

    public void setP_struct_if(String p_struct_if) {
        this.p_struct_if = p_struct_if;
    }

    public void setP_pagecount(String p_pagecount) {
        this.p_pagecount = p_pagecount;
    }

    public void setP_swfcount(String p_swfcount) {
        this.p_swfcount = p_swfcount;
    }

    public void setP_doc_format(String p_doc_format) {
        this.p_doc_format = p_doc_format;
    }

    public void setP_pic(String p_pic) {
        this.p_pic = p_pic;
    }

    public void setP_swf(String p_swf) {
        this.p_swf = p_swf;
    }

    public void setP_expire_time(String p_expire_time) {
        this.p_expire_time = p_expire_time;
    }

    public void setP_ebthost(String p_ebthost) {
        this.p_ebthost = p_ebthost;
    }

    public void setP_converted(String p_converted) {
        this.p_converted = p_converted;
    }

    public void setP_remain_page_count(String p_remain_page_count) {
        this.p_remain_page_count = p_remain_page_count;
    }

    public void setP_vip(String p_vip) {
        this.p_vip = p_vip;
    }

    public void setAnnotate_time(int annotate_time) {
        this.annotate_time = annotate_time;
    }

    public void setP_struct(DocStructSection p_struct) {
        this.p_struct = p_struct;
    }
}

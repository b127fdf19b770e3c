/*
 * Bundles a list of TxtIndex records and a list of TextPage records as public fields.
 */
package com.bravizo.reader.model;

import com.bravizo.reader.model.db.TextPage;
import com.bravizo.reader.model.db.TxtIndex;

import java.util.List;

public class DbEntryLists {

    public List<TxtIndex> bookRecords;
    public List<TextPage> noteRecords;

}

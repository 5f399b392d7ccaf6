/*
 * Holds share information plus a red-paper title and content, as private fields only.
 */
package com.obbelix.bangbang.model;

public class LiveEndEnvelopeInfo extends BBObject {

    private static final long serialVersionUID = -8866155234194761915L;

    private CommShareModel.CommShareItem shareInfo;

    private String redPaperTitle;

    private String redPaperContent;
}

/*
 * Bundles one FormulaItem with a FormulaReplyList so both travel as one value. The constructor
 * takes both, and the setters can later replace either one without any check against the other.
 */
package com.velvalix.app.model;

public class FormulaDetailVO {
    private FormulaItem formulaItem;
    private FormulaReplyList formulaReplyList;

    public FormulaDetailVO(FormulaItem formulaItem, FormulaReplyList formulaReplyList) {
        this.formulaItem = formulaItem;
        this.formulaReplyList = formulaReplyList;
    }

    public FormulaItem getFormulaItem() {
        return formulaItem;
    }

    public FormulaReplyList getFormulaReplyList() {
        return formulaReplyList;
    }

    public void setFormulaItem(FormulaItem formulaItem) {
        this.formulaItem = formulaItem;
    }

    public void setFormulaReplyList(FormulaReplyList formulaReplyList) {
        this.formulaReplyList = formulaReplyList;
    }
}

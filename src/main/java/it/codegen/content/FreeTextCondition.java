/*
 * One free-text condition: a message, whether acceptance is required, and a category number.
 */
package it.codegen.content;

import java.io.Serializable;

public class FreeTextCondition implements Serializable, Cloneable {

    private String textMsg;
    private boolean acceptanceRequired;
    private int categoryNo;

    public FreeTextCondition() {
    }

    /**
     * categoryNo keeps its default of 0.
     */
    public FreeTextCondition(String textMsg, boolean acceptanceRequired) {
        this.textMsg = textMsg;
        this.acceptanceRequired = acceptanceRequired;
    }

    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }

    public boolean isAcceptanceRequired() {
        return acceptanceRequired;
    }

    public void setAcceptanceRequired(boolean acceptanceRequired) {
        this.acceptanceRequired = acceptanceRequired;
    }

    public int getCategoryNo() {
        return categoryNo;
    }

    public void setCategoryNo(int categoryNo) {
        this.categoryNo = categoryNo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // Only textMsg is printed.
        return "FreeTextCondition{" + "textMsg='" + textMsg + '\'' + '}';
    }

}

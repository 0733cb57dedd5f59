/*
 * Adds a rawSupplement string to CodeNameContent and registers "HotelSupplementContent" as its
 * Jackson type name.
 */
package it.codegen.content;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("HotelSupplementContent")
public class HotelSupplementContent extends CodeNameContent {

    private String rawSupplement;

    public HotelSupplementContent() {
    }

    public String getRawSupplement() {
        return rawSupplement;
    }

    public void setRawSupplement(String rawSupplement) {
        this.rawSupplement = rawSupplement;
    }

}

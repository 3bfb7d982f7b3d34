/*
 * Every <Creative> child; the list stays null when there is none.
 */
package com.lorlevex.vpaid.model.vast;

import java.util.List;

public class Creatives {
    private List<Creative> creativeList;

    public List<Creative> getCreativeList() {
        return creativeList;
    }
}

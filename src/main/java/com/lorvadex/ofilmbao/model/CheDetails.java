/*
 * A carpool post plus its comment_list, inheriting all Che fields.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class CheDetails extends Che {
    private List<Comment> comment_list;

    public List<Comment> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<Comment> comment_list) {
        this.comment_list = comment_list;
    }
}

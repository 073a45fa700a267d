package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * The articles of a school year.
 */
public class ArticlesResponse extends BaseResponse {
    private List<Article> articles;

    public List<Article> getArticles() {
        return this.articles;
    }
}

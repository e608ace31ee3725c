/*
 * Maps one saved search term to a row of the LiteOrm table search_history.
 */
package com.talsavan.telvara.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * <pre>
 * 搜索历史：一条搜索关键字，关键字本身是主键
 * </pre>
 */
@Table("search_history")
public class SearchHistory {

    /**
     * The keyword is set by the code and is the key, so the same text can be stored only once.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("keyword")
    private String keyword;

    /**
     * Leaves keyword null.
     */
    public SearchHistory() {
    }

    public SearchHistory(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

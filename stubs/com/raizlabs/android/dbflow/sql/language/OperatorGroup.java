// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Conditions joined with AND. An empty group is always true.
 */
public class OperatorGroup extends SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();

    private OperatorGroup() {
        super("1", Collections.<Object>emptyList());
    }

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    /**
     * Only AND is available here, while DBFlow's OperatorGroup also offers or() for joining
     * conditions with OR.
     */
    public OperatorGroup and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    public String getQuery() {
        if (conditions.isEmpty()) {
            return super.getQuery();
        }
        StringBuilder sql = new StringBuilder();
        for (SQLOperator condition : conditions) {
            if (sql.length() > 0) {
                sql.append(" AND ");
            }
            sql.append('(').append(condition.getQuery()).append(')');
        }
        return sql.toString();
    }

    @Override
    public List<Object> getArgs() {
        List<Object> args = new ArrayList<>();
        for (SQLOperator condition : conditions) {
            args.addAll(condition.getArgs());
        }
        return args;
    }
}

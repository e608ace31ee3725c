// Stand-in for LiteOrm's com.litesuits.orm.db.enums.AssignType (LiteOrm is not on Maven Central):
// how a primary key gets its value; BY_MYSELF means the caller sets it.
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF,
    AUTO_INCREMENT
}

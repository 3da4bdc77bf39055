/*
 * Defines the integer codes for list cell layouts that ListItem.getType returns, together with an
 * annotation that lets lint tooling flag ints outside this set where a ListType is expected.
 */
package ch.coop.mdls.supercard.cardsview.model.list_item;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention keeps the annotation out of class files, so the check applies only at build
 * time; at run time these are plain ints.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({ListType.TITLE, ListType.DATE, ListType.ACTION_BUTTON, ListType.ACTION_DESCRIPTION,
        ListType.ACTION_HIGHLIGHT, ListType.NUMBERED_LIST, ListType.ARROW,
        ListType.INFO, ListType.VERTICAL, ListType.HORIZONTAL, ListType.UNSET,
        ListType.DESCRIPTION, ListType.BULLET, ListType.ACCESSORY, ListType.PROGRESS})
public @interface ListType {
    int TITLE                   = 0x01;
    int DESCRIPTION             = 0x02;
    int DATE                    = 0x03;
    int ACTION_BUTTON           = 0x04;
    int ACTION_DESCRIPTION      = 0x05;
    int ACTION_HIGHLIGHT        = 0x06;
    int NUMBERED_LIST           = 0x07;
    int ARROW                   = 0x08;
    int INFO                    = 0x09;
    int HORIZONTAL              = 0x0A;
    int VERTICAL                = 0x0B;
    // UNSET is 0, the fallback code; the other codes run from 1 to 14 without gaps or duplicates.
    int UNSET                   = 0x00;
    int BULLET                  = 0x0C;
    int ACCESSORY               = 0x0D;
    int PROGRESS                = 0x0E;

}

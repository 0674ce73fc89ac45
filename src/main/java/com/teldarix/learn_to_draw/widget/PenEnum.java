/*
 * Lists the selectable pens, each tying a numeric id to a brush class name, three drawable
 * resource ids and a string tag, and lets callers find a pen by id or by constant name. Bucket
 * carries no brush class, and Eraser has no colour or top drawable, so callers must allow for null
 * and 0 there.
 */
package com.teldarix.learn_to_draw.widget;

import com.teldarix.learn_to_draw.brush.ChuSeXian;
import com.teldarix.learn_to_draw.brush.Crayon;
import com.teldarix.learn_to_draw.brush.Eraser;
import com.teldarix.learn_to_draw.brush.Fluorescence;
import com.teldarix.learn_to_draw.brush.Marker;
import com.teldarix.learn_to_draw.brush.Pencil;

import howtodraw.learntodraw.christmas.R;

/**
 * 画笔枚举
 */
public enum PenEnum {
    /**
     * Ids run from 1 to 7 without repeats, so the id lookup finds at most one pen; Pencil_Line and
     * Pencil share their drawables but name different brush classes.
     */
    Pencil_Line(1, ChuSeXian.class.getName(), R.drawable.pencil_bottom, R.drawable.pencil_color, R.drawable.pencil_top,"pencil_draw"), //铅笔
    Pencil(2, Pencil.class.getName(), R.drawable.pencil_bottom,R.drawable.pencil_color, R.drawable.pencil_top,"pencil_color"), //铅笔
    Fluorescence(3, Fluorescence.class.getName(), R.drawable.fluorescence_bottom, R.drawable.fluorescence_color, R.drawable.fluorescence_top, "fluorescence"), //荧光笔
    Marker(4, Marker.class.getName(), R.drawable.marker_bottom, R.drawable.marker_color, R.drawable.marker_top, "marker"), //记号笔
    Crayon(5, Crayon.class.getName(), R.drawable.crayon_bottom, R.drawable.crayon_color, R.drawable.crayon_top, "crayon"), //蜡笔
    /**
     * Has no brush class name, so getClsName returns null for this pen.
     */
    Bucket(6,null,R.drawable.bucket_bottom,R.drawable.bucket_color,R.drawable.bucket_top, "bucket"), //油漆桶
    /**
     * Uses 0 for colorResId and topResId, meaning no resource.
     */
    Eraser(7, Eraser.class.getName(),  R.drawable.eraser, 0, 0, "eraser"); //橡皮擦

    private int id;                 //画笔id值
    private String clsName;         //画笔类名
    private int bottomResId;
    private int colorResId;
    private int topResId;
    private String umengId;

    PenEnum(int id, String clsName, int bottomResId, int colorResId, int topResId, String umengId) {
        this.id = id;
        this.clsName = clsName;
        this.bottomResId = bottomResId;
        this.colorResId = colorResId;
        this.topResId = topResId;
        this.umengId = umengId;
    }

    /**
     * 通过画笔id判断画笔样式
     *
     * @param id 画笔id
     */
    public static PenEnum getPenEnum(int id) {
        // Scans in declaration order, and values() builds a new array on each call; an id with no
        // pen, such as 0, gives null.
        for (int i = 0; i < PenEnum.values().length; i++) {
            if (id == PenEnum.values()[i].getId()) {
                return PenEnum.values()[i];
            }
        }
        return null;
    }

    public int getBottomResId() {
        return bottomResId;
    }

    public String getClsName() {
        return clsName;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getId() {
        return id;
    }

    public int getTopResId() {
        return topResId;
    }

    public String getUmengId() {
        return umengId;
    }

    /**
     * 通过画笔名称判断画笔样式
     *
     * @param name 画笔名称
     */
    public static PenEnum getPenEnum(String name) {
        try {
            // Matches the constant name exactly, so "Marker" finds a pen while the tag "marker"
            // gives null; a null name throws NullPointerException, which is not caught here.
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

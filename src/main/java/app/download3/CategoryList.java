/*
 * Holder for the categories produced by CategoryRequest.parse.
 */
package app.download3;

import app.effect.model.PasterCategory;

import java.util.List;

/**
 * App素材 分类
 */
public class CategoryList<T extends PasterCategory> {


    public List<T> categories;


}

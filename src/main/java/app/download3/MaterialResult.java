/*
 * Result holder filled two ways: a detail request sets material, a list request sets materials,
 * type and totalCount.
 */
package app.download3;

import app.effect.model.Material;

import java.util.List;

/**
 * App素材 列表
 */
public class MaterialResult<T extends Material> {

    public T material;

    public int type;
    public List<T> materials;
    public int totalCount;


}

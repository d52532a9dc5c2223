/*
 * Plain holder for one cube cell's image resource, position and span.
 */
package com.veldetix.wangdeduo.module.mirco.module.cube;

public final class CubeModuleItemBean {
    public int imgResid;
    public int x;
    public int y;
    public int row;
    public int column;
}

/*
 * Positions a child view at a point inside its parent without letting it spill past the parent's
 * edges, where possible. setChildPosition tries three horizontal placements in turn, each with the
 * child centered vertically on y. The child can be centered on the point, start at it, or end at
 * it. Each placement has a bounds check and a matching setter that computes the same edges.
 */
package com.evrevo.tempzter.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class AppUtils {

    /**
     * Example with a 1000x800 parent, a 200x100 child and the point (50, 400): centered needs left
     * edge 50-100=-50 and fails. Left-anchored gives edges 50..250 and 350..450, which fit, so
     * setX(50) and setY(350).
     */
    public static void setChildPosition(final float x, final float y, View child, ViewGroup parent){

        /*Check if you can anchor child at center of [x,y]*/
        if(canAnchorCenter(x,y,child,parent)){
            centerAnchor(x,y,child);
        }else if(canAnchorCenterLeft(x,y,child,parent)){
            centerLeftAnchor(x,y,child);
        }else if(canAnchorCenterRight(x,y,child,parent)){
            centerRightAnchor(x,y,child);
        }else{
            // When no placement fits, for example a point too close to both the top and the
            // bottom, the child is centered anyway and may overflow the parent.
            centerAnchor(x,y,child);
            Log.d(AppUtils.class.getSimpleName(), "Can not place the child at the given position.");
        }
    }

    private static boolean canAnchorCenter(final float x, final float y, View child, ViewGroup parent){
        // getWidth()/2 is integer division before the conversion to float, so a 201-pixel child
        // counts as 100 on each side. The setters use the same arithmetic, so checks and placement
        // agree.
        final float childLeftX=x-child.getWidth()/2;
        final float childTopY=y-child.getHeight()/2;
        final float childRightX=x+child.getWidth()/2;
        final float childBottomY=y+child.getHeight()/2;
        // The parent's bounds are taken in its own coordinate space, the same space setX/setY use
        // for the child, so x and y must be in the coordinate space of the parent.
        final float parentRightX=parent.getWidth();
        final float  parentBottomY=parent.getHeight();
        return !(childLeftX<0 ||
                childTopY<0 ||
                childRightX>parentRightX ||
                childBottomY>parentBottomY);
    }

    /**
     * The point becomes the child's left edge, so the child extends to the right of x.
     */
    private static boolean canAnchorCenterLeft(final float x, final float y, View child, ViewGroup parent){
        final float childLeftX=x;
        final float childTopY=y-child.getHeight()/2;
        final float childRightX=x+child.getWidth();
        final float childBottomY=y+child.getHeight()/2;
        final float parentRightX=parent.getWidth();
        final float  parentBottomY=parent.getHeight();
        return !(childLeftX<0 ||
                childTopY<0 ||
                childRightX>parentRightX ||
                childBottomY>parentBottomY);
    }

    /**
     * The point becomes the child's right edge, so the child extends to the left of x.
     */
    private static boolean canAnchorCenterRight(final float x, final float y, View child, ViewGroup parent){

        final float childLeftX=x-child.getWidth();
        final float childTopY=y-child.getHeight()/2;
        final float childRightX=x;
        final float childBottomY=y+child.getHeight()/2;
        final float parentRightX=parent.getWidth();
        final float  parentBottomY=parent.getHeight();
        return !(childLeftX<0 ||
                childTopY<0 ||
                childRightX>parentRightX ||
                childBottomY>parentBottomY);
    }

    /**
     * Before layout, getWidth and getHeight are 0, and each setter then puts the child's corner
     * exactly at (x, y).
     */
    private static void centerAnchor(final float x, final float y, View child){
        child.setX(x-child.getWidth()/2);
        child.setY(y-child.getHeight()/2);
    }

    private static void centerLeftAnchor(final float x, final float y, View child){
        child.setX(x);
        child.setY(y-child.getHeight()/2);
    }

    private static void centerRightAnchor(final float x, final float y, View child){
        child.setX(x-child.getWidth());
        child.setY(y-child.getHeight()/2);
    }
}

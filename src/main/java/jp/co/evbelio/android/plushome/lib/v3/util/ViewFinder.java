/*
 * Searches view hierarchies in three ways. findHovered hit-tests a point down to the deepest
 * visible view under it. findChild returns the first view, the start itself or a descendant, of a
 * class that passes an optional Checker. findParent walks up the parents to an ancestor of a
 * class. All three recurse one level per call and return null when nothing matches, and Checker is
 * the shared filter for findChild and findParent.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

public final class ViewFinder
{
    public static final String TAG = ViewFinder.class.getName();

    private ViewFinder() {}

    /**
     * 入れ子構造での一番上にあるViewとの接触判定
     */
    @Nullable
    public static View findHovered(@NonNull View parent, int x, int y, @NonNull Rect childRect, int ignoreViewId)
    {
        // x and y are in the parent's coordinates; childRect is a scratch Rect that getHitRect
        // overwrites for each child tested, so afterwards it holds the last child tested.
        View child = null;
        if (parent instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup)parent;

            final int childCount = viewGroup.getChildCount();
            // Children are scanned from last to first because later children are drawn on top, so
            // the topmost visible hit wins.
            final int index = childCount - 1;

            // Adding the scroll offset converts the point to content coordinates, the space
            // getHitRect reports children in.
            final int viewX = x + viewGroup.getScrollX();
            final int viewY = y + viewGroup.getScrollY();

            for (int i = index; i >= 0; i--)
            {
                View childView = viewGroup.getChildAt(i);

                if (childView.getVisibility() != View.VISIBLE)
                {
                    continue;
                }

                // A child with ignoreViewId is skipped together with its whole subtree.
                if (childView.getId() == ignoreViewId)
                {
                    continue;
                }

                childView.getHitRect(childRect);

                if (childRect.contains(viewX, viewY))
                {
                    // 再帰的に接触判定
                    child = null;
                    if (childView instanceof ViewGroup)
                    {
                        // Subtracting the child's left and top moves the point into the child's
                        // space, so (150, 80) over a child at left 100 and top 50 becomes (50,
                        // 30).
                        child = findHovered(childView, viewX - childView.getLeft(), viewY - childView.getTop(), childRect, ignoreViewId);
                    }
                    // When no descendant contains the point, the container itself counts as the
                    // hit.
                    if (child == null)
                    {
                        child = childView;
                    }
                    break;
                }
            }
        }
        // A non-ViewGroup parent, or a point that hits no child, gives null; the starting view
        // itself is never returned.
        return child;
    }

    /**
     * 条件に合うView(自身または子孫)の取得
     */
    @Nullable
    public static <T> T findChild(@Nullable View parent, @NonNull Class<? extends T> clazz, @Nullable Checker<T> checker)
    {
        if (parent == null)
        {
            return null;
        }

        // The starting view is tested first, so findChild can return parent itself; the search is
        // depth-first in pre-order, and the first match wins.
        if (clazz.isInstance(parent))
        {
            T result = (T)parent;
            if (checker != null)
            {
                if (checker.is(result))
                {
                    return result;
                }
            }
            else
            {
                return result;
            }
        }

        // A view of the right class that fails the checker still has its children searched.
        if (parent instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup)parent;

            final int childCount = viewGroup.getChildCount();

            for (int i = 0; i < childCount; i++)
            {
                View childView = viewGroup.getChildAt(i);
                if (childView != null)
                {
                    T result = findChild(childView, clazz, checker);
                    if (result != null)
                    {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 指定したクラスの親Viewの取得
     */
    @Nullable
    public static <T> T findParent(@Nullable View child, @NonNull Class<? extends ViewGroup> clazz)
    {
        return findParent(child, clazz, null);
    }

    @Nullable
    public static <T> T findParent(@Nullable View child, @NonNull Class<? extends ViewGroup> clazz, @Nullable Checker<T> checker)
    {
        if (child == null)
        {
            return null;
        }

        Object parent = child.getParent();
        // The climb stops at the first parent that is null or not a ViewGroup.
        if ((parent != null) && (parent instanceof ViewGroup))
        {
            if (clazz.isInstance(parent))
            {
                if (checker != null)
                {
                    // 検査
                    if (checker.is((T)parent))
                    {
                        // チェックを通過した
                        return (T)parent;
                    }
                }
                else
                {
                    return (T)parent;
                }
            }
            // 探す
            return findParent((View)parent, clazz, checker);
        }
        return null;
    }

    /**
     * Filter for findChild and findParent; is receives a non-null candidate already known to be of
     * the requested class.
     */
    public interface Checker<T>
    {
        boolean is(@NonNull T result);
    }
}

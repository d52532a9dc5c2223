/*
 * Only a factory: it builds the fragment with the same argument bundle as OrderFragment, so the
 * tab index also becomes its order_status filter.
 */
package com.veldetix.wangdeduo.module.order.orderlist;

/**
 * The 全部 tab of OrderActivity (tab 0, order_status 0): orders of every status, with the rows and
 * actions of OrderFragment.
 */
public class OrderAllFragment extends OrderFragment {

    public static OrderAllFragment newInstance(int tabIndex) {
        OrderAllFragment fragment = new OrderAllFragment();
        fragment.setArguments(tabArgs(tabIndex));
        return fragment;
    }
}

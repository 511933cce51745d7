package com.beldavel.LLAdmobManager;

/** Banner positions; Unity passes the ordinal to LLAdmobInit and LLAdmobResize. */
public enum BannerPosition {
    /**
     * The order is the contract with C#, so reordering changes what each number means.
     */
    AdPositionTop,
    AdPositionBottom,
    AdPositionTopLeft,
    AdPositionTopRight,
    AdPositionBottomLeft,
    AdPositionBottomRight
}

package com.beldavel.LLAdmobManager;

/** Banner sizes; Unity passes the ordinal to LLAdmobInit and LLAdmobResize. */
public enum BannerSize {
    /**
     * The order is the contract with C#, so reordering changes what each number means.
     */
    BannerType,
    LargeBannerType,
    MediumRectangleType,
    FullBannerType,
    LeaderboardType,
    SkyscraperType,
    SmartBannerPortraitType,
    SmartBannerLandscapeType,
    FluidType,
    InvalidType
}

package com.beldavel.LLActivity;

/**
 * Callback that Unity hands in from C# (an AndroidJavaProxy); each manager calls the form that
 * carries its result.
 */
public interface ILLLibSetCallback {
    void OnCallback();

    void OnCallback(boolean value);

    void OnCallback(int value);

    void OnCallback(String value);

    void OnCallback(String value, boolean flag);

    void OnCallback(String first, String second);

    /**
     * The manager picks the overload whose arguments match the result it carries.
     */
    void OnCallback(String first, String second, boolean firstFlag, boolean secondFlag);
}

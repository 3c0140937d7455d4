/*
 * Callback that receives two values of independent types in one call.
 */
package app.devtools;

public interface TwoArgCallback<TArg1, TArg2> {
    void accept(TArg1 arg1, TArg2 arg2);
}

package net.bradadex.mart.common;

public class CommonExtra {
    /**
     * Where a screen goes when it finishes.
     */
    public enum JumpParam {
        /**
         * Passed in the intent under the "FinishToJump" extra.
         */
        FinishToList
    }
}

// Stand-in for the verifyedittext library, which no registry serves: holds the listener PhoneCode calls as digits are typed.
package com.longer.verifyedittext;

public interface IPhoneCode {

    interface OnVCodeInputListener {

        /** Every box is filled. */
        void vCodeComplete(String verificationCode);

        /** Some box is still empty. */
        void vCodeIncomplete(String verificationCode);
    }
}

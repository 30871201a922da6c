package br.com.solrerio.solrerio.library;

import android.widget.EditText;

/**
 * Formats a phone number while it is typed: "(XX) XXXX-XXXX" up to ten digits and
 * "(XX) XXXXX-XXXX" with eleven. Callers strip "(", ")", "-" and spaces to get the digits.
 */
public class PhoneMask {

    public static void mask(EditText editText) {
        if (editText == null) return;
        editText.addTextChangedListener(new Mask.Mascara() {
            @Override
            String formatar(String digitos) {
                if (digitos.length() > 11) digitos = digitos.substring(0, 11);
                return Mask.aplicar(digitos.length() > 10 ? "(##) #####-####" : "(##) ####-####", digitos);
            }
        });
    }
}

package br.com.solrerio.solrerio.library;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a phone number while it is typed: "(XX) XXXX-XXXX" up to ten digits and
 * "(XX) XXXXX-XXXX" with eleven. Callers strip "(", ")", "-" and spaces to get the digits.
 */
public class PhoneMask {

    public static void mask(EditText editText) {
        if (editText == null) return;
        editText.addTextChangedListener(new TextWatcher() {
            private boolean atualizando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (atualizando) return;
                String digitos = Mask.unmask(s.toString());
                if (digitos.length() > 11) digitos = digitos.substring(0, 11);
                String formatado = Mask.aplicar(digitos.length() > 10 ? "(##) #####-####" : "(##) ####-####", digitos);
                if (!formatado.equals(s.toString())) {
                    atualizando = true;
                    s.replace(0, s.length(), formatado);
                    atualizando = false;
                }
            }
        });
    }
}

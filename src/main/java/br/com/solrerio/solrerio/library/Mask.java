package br.com.solrerio.solrerio.library;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks: in the mask each '#' takes one digit and any other character is written as is
 * (e.g. "#####-###" for a postcode).
 */
public class Mask {

    public static String unmask(String texto) {
        return texto == null ? "" : texto.replaceAll("[^0-9]", "");
    }

    public static TextWatcher insert(final String mask, final EditText editText) {
        return new Mascara() {
            @Override
            String formatar(String digitos) {
                return aplicar(mask, digitos);
            }
        };
    }

    /**
     * Rewrites the typed text as formatar gives it from the text's digits; its own rewrite is not
     * formatted again.
     */
    abstract static class Mascara implements TextWatcher {
        private boolean atualizando;

        abstract String formatar(String digitos);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (atualizando) return;
            String formatado = formatar(unmask(s.toString()));
            if (!formatado.equals(s.toString())) {
                atualizando = true;
                s.replace(0, s.length(), formatado);
                atualizando = false;
            }
        }
    }

    static String aplicar(String mask, String digitos) {
        StringBuilder sb = new StringBuilder();
        int d = 0;
        for (int i = 0; i < mask.length() && d < digitos.length(); i++) {
            char m = mask.charAt(i);
            if (m == '#') sb.append(digitos.charAt(d++));
            else sb.append(m);
        }
        return sb.toString();
    }
}

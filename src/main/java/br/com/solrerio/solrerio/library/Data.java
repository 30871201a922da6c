/*
 * Wraps a single java.util.Date and offers Brazilian, ISO and American day/month/year string
 * layouts, formatting through SimpleDateFormat, Calendar field arithmetic, millisecond comparisons
 * and Portuguese weekday and month names. The string and integer setters all funnel into
 * setDate(String, String), which cuts fixed character positions out of the text instead of parsing
 * with the pattern. The integer setters therefore first build a zero-padded dd/MM/yyyy string. The
 * only state is the data field: getDate hands out a clone, while the Date constructor and
 * setDate(Date) keep the reference they receive.
 */
package br.com.solrerio.solrerio.library;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Data implements Serializable {
    public static final String FORMATO_BR = "dd/MM/yyyy";
    public static final String FORMATO_BR_LONGO = "dd/MM/yyyy HH:mm:ss";

    public static final String FORMATO_ISO = "yyyy-MM-dd";
    public static final String FORMATO_ISO_LONGO = "yyyy-MM-dd HH:mm:ss";

    public static final String FORMATO_AMERICANO = "MM-dd-yyyy";
    public static final String FORMATO_AMERICANO_LONGO = "MM-dd-yyyy HH:mm:ss";

    public static final String FORMATO_HORA = "HH:mm:ss";

    /**
     * The wrapped instant; every getter, formatter, comparison and arithmetic method reads it.
     */
    private Date data;

    public Data() {
        this.data = new Date();
    }

    public Data(Date data) {
        this.data = data;
    }

    public Data(String data, String FORMATO) {
        setDate(data, FORMATO);
    }

    public Date getDate() {
        // Returns a copy, so changing the returned Date leaves this object unchanged.
        return (Date) this.data.clone();
    }
    public int getDiaSemana(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.data);
        // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday, using the default time
        // zone.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
    public String getNomeDiaSemana(){
        String sigla = "";
        switch (this.getDiaSemana()){
            case Calendar.SUNDAY : sigla = "Dom";break;
            case Calendar.MONDAY : sigla = "Seg";break;
            case Calendar.TUESDAY : sigla = "Ter";break;
            case Calendar.WEDNESDAY : sigla = "Qua";break;
            case Calendar.THURSDAY : sigla = "Qui";break;
            case Calendar.FRIDAY : sigla = "Sex";break;
            case Calendar.SATURDAY : sigla = "Sab";break;
            default: break;
        }
        return sigla;
    }
    public String formatar() {
        String dData = "";
        if (this.data != null) {
            // Uses the dd/MM/yyyy layout; with no date set the result is an empty string rather
            // than null.
            SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_BR);
            dData = formatador.format(this.data);
        }
        return dData;
    }
    public String formatar(String FORMATO) {
        String dData = "";
        if (this.data != null) {
            SimpleDateFormat formatador = new SimpleDateFormat(FORMATO);
            dData = formatador.format(this.data);
        }
        return dData;
    }
    public boolean isValidDate(String tempDate){
        boolean retorno = false;
        boolean result =false;
        // Null or empty input returns false; the check always uses dd/MM/yyyy and never changes
        // the stored date.
        if (tempDate != null && tempDate.length() > 0) {
            try
            {
                SimpleDateFormat df = new SimpleDateFormat(FORMATO_BR);
                // Strict parsing rejects out-of-range fields such as month 13 or day 32 instead of
                // rolling them into the next month or year.
                df.setLenient(false);
                df.parse(tempDate);
                result = true;
            }
            catch (ParseException e)
            {
                return retorno;
            }
        }
        retorno = result;
        return retorno;
    }

    public void setDate(String dData, String FORMATO) {
        // A null pattern falls back to the Brazilian layout.
        if (FORMATO == null)
            FORMATO = FORMATO_BR;
        // The Calendar starts at the current moment, so text whose length is neither 10 nor 19
        // skips the block below and the current time is stored.
        Calendar calendario = Calendar.getInstance();
        // 10 characters is a date alone; 19 is the date followed by a space and HH:mm:ss.
        if (dData.length() == 10 || dData.length() == 19) {
            String sAno = "0";
            String sMes = "0";
            String sDia = "0";
            String sHor;
            String sMin;
            String sSeg;

            // The pattern only selects which fixed positions hold the day, month and year; for
            // dd/MM/yyyy the day is at characters 0-1, the month at 3-4 and the year at 6-9. A
            // pattern other than the six constants leaves all three at "0".
            if (FORMATO.equals(FORMATO_BR) || FORMATO.equals(FORMATO_BR_LONGO)) {
                sDia = dData.substring(0, 2);
                sMes = dData.substring(3, 5);
                sAno = dData.substring(6, 10);
            } else if (FORMATO.equals(FORMATO_ISO) || FORMATO.equals(FORMATO_ISO_LONGO)) {
                sDia = dData.substring(8, 10);
                sMes = dData.substring(5, 7);
                sAno = dData.substring(0, 4);
            } else if (FORMATO.equals(FORMATO_AMERICANO) || FORMATO.equals(FORMATO_AMERICANO_LONGO)) {
                sMes = dData.substring(0, 2);
                sDia = dData.substring(3, 5);
                sAno = dData.substring(6, 10);
            }

            // Every long layout has a 10-character date and a space, so hours sit at characters
            // 11-12, minutes at 14-15 and seconds at 17-18.
            if (dData.length() > 10) {
                sSeg = dData.substring(17, 19);
            } else
                sSeg = "0";

            if (dData.length() > 10) {
                sMin = dData.substring(14, 16);
            } else
                sMin = "0";

            if (dData.length() > 10) {
                sHor = dData.substring(11, 13);
            } else
                sHor = "0";

            int iAno = 0, iMes = 0, iDia = 0, iSeg = 0, iMin = 0, iHor = 0;
            // If a part is not numeric, that part and every part after it in this sequence stay 0
            // and the Calendar is still set.
            try {
                iAno = Integer.parseInt(sAno);
                iMes = Integer.parseInt(sMes);
                iDia = Integer.parseInt(sDia);
                iSeg = Integer.parseInt(sSeg);
                iMin = Integer.parseInt(sMin);
                iHor = Integer.parseInt(sHor);
            } catch (Exception e) {
                System.out.println("Falha ao converter inteiros: " + e.getMessage());
            }

            calendario.set(Calendar.YEAR, iAno);
            // Calendar months are zero-based, so the text "03" becomes 2.
            calendario.set(Calendar.MONTH, iMes - 1);
            calendario.set(Calendar.DAY_OF_MONTH, iDia);
            calendario.set(Calendar.HOUR_OF_DAY, iHor);
            calendario.set(Calendar.MINUTE, iMin);
            calendario.set(Calendar.SECOND, iSeg);
            // Clearing milliseconds left over from the current time lets two values built from the
            // same text compare equal in isIgual.
            calendario.set(Calendar.MILLISECOND, 0);
        }
        this.data = calendario.getTime();
    }
    //definir data somente
    public void setDate(int dia, int mes, int ano) {
        // Day and month are padded to two digits, so dia 5 and mes 3 give "05/03/" followed by the
        // year; the year must have four digits for the string to reach the required length of 10.
        String sDt = (dia < 10 ? "0" + dia : dia) + "/" +
                (mes < 10 ? "0" + mes : mes) + "/" +
                ano;
        this.setDate(sDt,FORMATO_BR);
    }
    //definir data com hora, minuto, segundo
    public void setDate(int dia, int mes, int ano, int hor, int min, int seg) {
        String sDt = (dia < 10 ? "0" + dia : dia) + "/" +
                (mes < 10 ? "0" + mes : mes) + "/" +
                ano;
        // Appends " HH:mm:ss" with the same padding, giving the 19-character long layout.
        sDt += " " + (hor < 10 ? "0" + hor : hor) + ":" +
                (min < 10 ? "0" + min : min) + ":" +
                (seg < 10 ? "0" + seg : seg);
        this.setDate(sDt,FORMATO_BR);
    }
    public void setDate(Date data){
        // Keeps the given reference, so later changes to that Date object show through this
        // wrapper.
        this.data = data;
    }

    public boolean isMaior(Date dataToCompair) throws Exception {
        if (dataToCompair == null)
            throw new Exception("A data informada nÃ£o pode ser nula.");

        // Compares milliseconds since the epoch, so any difference in time of day counts.
        return this.data.getTime() > dataToCompair.getTime();
    }

    public boolean isMenor(Date dataToCompair) throws Exception {
        if (dataToCompair == null)
            throw new Exception("A data informada nÃ£o pode ser nula.");

        return this.data.getTime() < dataToCompair.getTime();
    }

    public boolean isIgual(Date dataToCompair) throws Exception {
        if (dataToCompair == null)
            throw new Exception("A data informada nÃ£o pode ser nula.");

        return this.data.getTime() == dataToCompair.getTime();
    }

    /**
     * field is a Calendar constant; add carries into larger fields, so adding 40 to DAY_OF_MONTH
     * moves into a later month.
     */
    public void somar(int field, int amount) {
        Calendar c = Calendar.getInstance(new Locale("pt", "BR"));
        c.setTime(this.data);
        c.add(field, amount);
        this.data = c.getTime();
    }

    public void subitrair(int field, int amount) {
        Calendar c = Calendar.getInstance(new Locale("pt", "BR"));
        c.setTime(this.data);
        // Negating the amount makes subitrair(f, n) the same as somar(f, -n).
        c.add(field, amount * -1);
        this.data = c.getTime();
    }
    public String getNomeMes(boolean abreviado){
        Calendar c = Calendar.getInstance(new Locale("pt", "BR"));
        c.setTime(this.data);
        String s = null;
        // The zero-based month value picks the Portuguese name, either abbreviated or in full.
        switch (c.get(Calendar.MONTH)) {
            case Calendar.JANUARY: {
                s = abreviado ? "Jan" : "Janeiro";
                break;
            }
            case Calendar.FEBRUARY: {
                s = abreviado ? "Fev" : "Fevereiro";
                break;
            }
            case Calendar.MARCH: {
                s = abreviado ? "Mar" : "Março";
                break;
            }
            case Calendar.APRIL: {
                s = abreviado ? "Abr" : "Abril";
                break;
            }
            case Calendar.MAY: {
                s = abreviado ? "Mai" : "Maio";
                break;
            }
            case Calendar.JUNE: {
                s = abreviado ? "Jun" : "Junho";
                break;
            }
            case Calendar.JULY: {
                s = abreviado ? "Jul" : "Julho";
                break;
            }
            case Calendar.AUGUST: {
                s = abreviado ? "Ago" : "Agosto";
                break;
            }
            case Calendar.SEPTEMBER: {
                s = abreviado ? "Set" : "Setembro";
                break;
            }
            case Calendar.OCTOBER: {
                s = abreviado ? "Out" : "Outubro";
                break;
            }
            case Calendar.NOVEMBER: {
                s = abreviado ? "Nov" : "Novembro";
                break;
            }
            case Calendar.DECEMBER: {
                s = abreviado ? "Dez" : "Dezembro";
                break;
            }
        }
                return s;
    }
    public int get(int field){
        // Reads any Calendar field; for example, Calendar.MONTH returns a value from 0 to 11.
        Calendar c = Calendar.getInstance(new Locale("pt", "BR"));
        c.setTime(this.data);
        return c.get(field);
    }
}

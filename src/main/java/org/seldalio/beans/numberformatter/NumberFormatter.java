package org.seldalio.beans.numberformatter;

import java.io.Serializable;
import java.math.BigDecimal;

import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.system.ErrorHandler;

public class NumberFormatter implements Serializable {

    /**
     * Serialized instances depend on this value staying fixed.
     */
    final static long serialVersionUID = 7332559305061545616L;

    public static int VALUE_UNSPECIFIED = -1;

    // conversion identifiers. Note that the values must not change here.
    // These identifiers also serve as indices into the string array
    // used in the property editor.
    public final static int DEFAULT_NOTATION = 0;
    public final static int SCIENTIFIC_NOTATION = 1;
    public final static int FLOAT_NOTATION = 2;
    public final static int INTEGER_NOTATION = 3;
    public final static int OCTAL_NOTATION = 4;
    public final static int HEXADECIMAL_NOTATION = 5;

    /**
     * Strings for the bean editors.
     */
    protected String[] notationStrings = { "unformatted", "scientific",
            "floating point", "integer", "octal", "hexadecimal" };

    /**
     * The formatting string.
     */
    protected String formatString = null;

    protected int conversion = DEFAULT_NOTATION;
    protected int fieldWidth = VALUE_UNSPECIFIED;
    /**
     * Number of digits after the decimal point.
     */
    protected int decimalPlaces = VALUE_UNSPECIFIED;
    /**
     * Number of digits in exponent.
     */
    protected int placesInExponent = VALUE_UNSPECIFIED;
    protected int significantFigures = VALUE_UNSPECIFIED;
    protected int exponentMultiple = VALUE_UNSPECIFIED;

    protected boolean leftJustified = false;
    protected boolean showSignAlways = false;
    protected boolean paddedWithZeros = false;
    /**
     * Whether to use upper or lower case 'E'; default is lower in accord with C
     * language.
     */
    protected boolean exponentUpperCase = false;
    protected double valueMultiplier = 1.0;

    protected transient ModelAccessInterface modelAccess = null;

    String prefixString = null;
    String postfixString = null;

    public NumberFormatter() {
    }

    /**
     * Copies the formatting properties of another formatter.
     */
    public NumberFormatter(NumberFormatter nf) {
        // Prefix, postfix and model access are not copied.
        setFormatString(nf.getFormatString());
        setConversion(nf.getConversion());
        setFieldWidth(nf.getFieldWidth());
        setDecimalPlaces(nf.getDecimalPlaces());
        setPlacesInExponent(nf.getPlacesInExponent());
        setSignificantFigures(nf.getSignificantFigures());
        setExponentMultiple(nf.getExponentMultiple());
        setLeftJustified(nf.isLeftJustified());
        setShowSignAlways(nf.isShowSignAlways());
        setPaddedWithZeros(nf.isPaddedWithZeros());
        setExponentUpperCase(nf.isExponentUpperCase());
        setValueMultiplier(nf.getValueMultiplier());
    }

    /**
     * Convert the numerical value to a string based on the conversion rules.
     * 
     * @param d
     *            value represented as a double.
     */
    protected String convert(int conversion, double d) {
        int sign = 1;
        int exponent = 0;
        double mantissa = 0.0;

        int conversionType = conversion;

        // toString maps DEFAULT_NOTATION through defaultConversion first, so this branch is
        // reached only by calling convert directly.
        if (conversionType == DEFAULT_NOTATION)
            // No conversion necessary - use built-in Java conversion.
            return Double.toString(d);

        // -0.0 compares equal to 0.0, so it gets sign 1 and no minus.
        sign = (d >= 0.0 ? 1 : -1);

        int ePos = 0;

        /**
         * Call toString on the double d. This makes use of the built-in
         * exponent and mantissa formatting of Double.toString.
         */
        ePos = String.valueOf(d).indexOf('e');
        // Both letters are checked. Double.toString writes the exponent with 'E' for magnitudes
        // below 1e-3 or from 1e7 upward.
        if (ePos == -1)
            ePos = String.valueOf(d).indexOf('E');
        if (ePos != -1) {
            // Substring containing the exponent.
            exponent = Integer.parseInt(String.valueOf(d).substring(ePos + 1));
            // Substring containing the mantissa.
            mantissa = parseDouble(String.valueOf(d).substring(0, ePos));
            // The sign is kept separately in sign, so only the magnitude goes on to
            // generateString.
            if (mantissa < 0.0)
                mantissa = -mantissa;

            // If floating point is specified as the conversion type and
            // decimalPlaces is specified and the value is too small to show
            // within those decimal places, it is formatted as zero;
            // otherwise we automatically switch to scientific notation.
            if (conversionType == FLOAT_NOTATION) {
                // Zero rule example: 1.5E-5 has exponent -5, so the first significant digit is the
                // fifth decimal. With 3 places it prints as zero. With 4 places it is zero only if
                // rint(mantissa / 10) is 0, here rint(0.15). Any other exponent-form value,
                // including every one with decimalPlaces unspecified, falls through to scientific.
                if ((decimalPlaces != VALUE_UNSPECIFIED)
                        && (decimalPlaces < -(exponent + 1) || (decimalPlaces == -(exponent + 1) && Math
                                .rint(mantissa / 10.0) == 0.0))) {
                    // Mantissa would be stripped to zero; format as zero.
                    d = 0.0;
                    sign = 1;
                    exponent = 0;
                    mantissa = 0.0;
                } else
                    // When we get to generateString,
                    // fixDecimalPlaces will convert the floating point to the
                    // specified number of decimal places properly.
                    conversionType = SCIENTIFIC_NOTATION;
            }

        } else {
            // no exponent in the string representation
            if (d != 0.0) {
                double number = Math.abs(d);
                // Finds exponent so that 10^exponent <= |d| < 10^(exponent + 1). For 250 the first
                // loop stops at 3 and the second at 2, giving mantissa 2.5. For 0.005 the first
                // loop does not move and the second stops at -3. The mantissa comes from
                // floating-point powers, so it may be off in the last bits.
                for (exponent = -1; Math.pow(10, exponent) < number; exponent += 1) {
                }
                for (; Math.pow(10, exponent) > number; exponent -= 1) {
                }
                mantissa = number * Math.pow(10, -exponent);
            } else {
                mantissa = 0.0;
                exponent = 0;
            }
        }

        String retVal = generateString(conversionType, d, sign, mantissa,
                exponent);

        // Rounding can carry the mantissa up, e.g. 9.996 with two decimal places gives
        // "10.00e+03", which is then regenerated as "1.00e+04". The rounded mantissa is checked,
        // so a sign or padding in front of it does not matter.
        if ((conversionType == SCIENTIFIC_NOTATION)
                && fixDecimalPlaces(mantissa, decimalPlaces).startsWith("10")) {
            // exponent increased after rounding off decimal digits.
            retVal = generateString(conversionType, d, sign, mantissa / 10.0,
                    exponent + 1);
        }

        return retVal;

    }

    /**
     * Determine a default conversion based on the data type received by the
     * method toString.
     */
    protected int defaultConversion(Object object) {
        // Only Float and Double default to floating point. Every other Number, including Long and
        // BigDecimal, is rounded as an integer.
        if ((object instanceof Float) || (object instanceof Double))
            return FLOAT_NOTATION;
        else
            return INTEGER_NOTATION;
    }

    /**
     * Fix the decimal places of this floating point number. mantissa - double
     * holding the decimal value whose decimal places will be fixed. places -
     * decimal places to be fixed.
     */
    public static String fixDecimalPlaces(double mantissa, int places) {
        String retValue;

        // Unspecified places fall back to Double.toString, which may itself use exponent form.
        if (places == VALUE_UNSPECIFIED) {
            retValue = String.valueOf(mantissa);
        } else {
            // new BigDecimal(double) keeps the exact binary value before half-even rounding. So
            // 2.675 with 2 places gives "2.67", because the stored value is slightly below 2.675.
            // With 0 places the result has no decimal point.
            BigDecimal bigDecimal = new BigDecimal(mantissa);
            BigDecimal roundedDecimal = bigDecimal.setScale(places,
                    BigDecimal.ROUND_HALF_EVEN);
            retValue = roundedDecimal.toString();
        }
        return retValue;
    }

    /**
     * Fix padding based on field width and justification.
     */
    protected String fixPadding(String sign, String mantissa, String exponent) {
        StringBuffer buf = new StringBuffer();

        int stringWidth = sign.length() + mantissa.length() + exponent.length();

        if (fieldWidth != VALUE_UNSPECIFIED) {
            // The '#' fill is used only when a model access is set and it is not an applet. After
            // deserialization modelAccess is null, because it is transient. Otherwise an over-wide
            // string is returned unpadded, since the padding loop does not run.
            if ((modelAccess != null)
                    && !modelAccess.isApplet() && fieldWidth < stringWidth) {
                ErrorHandler
                        .reportMessage("NumberFormatter: string width exceeds specified width");
                for (int i = 0; i < fieldWidth; i++)
                    buf.append('#');
            } else {
                StringBuffer pad1 = new StringBuffer();
                StringBuffer pad2 = new StringBuffer();
                StringBuffer pad3 = new StringBuffer();

                for (int i = 0; i < fieldWidth - stringWidth; i++) {
                    // Zero padding takes precedence over left justification. Zeros go between the
                    // sign and the mantissa, e.g. width 6 with "-" and "1.5" gives "-001.5".
                    if (paddedWithZeros)
                        pad2.append('0');
                    else if (leftJustified)
                        pad3.append(' ');
                    else
                        pad1.append(' ');
                }
                buf.append(pad1.toString() + sign
                        + pad2.toString() + mantissa
                        + exponent + pad3.toString());
            }
        } else
            buf.append(sign + mantissa
                    + exponent);

        return buf.toString();
    }

    /**
     * Generate a numeric string based on the conversion.
     */
    protected String generateString(int conversionType, double value,
            int sign, double mantissa, int exponent) {
        String retString = null;
        StringBuffer signBuf = new StringBuffer();
        StringBuffer exponentBuf = new StringBuffer();
        StringBuffer mantissaBuf = new StringBuffer();

        if (sign == -1)
            signBuf.append('-');
        else if (isShowSignAlways())
            signBuf.append('+');

        if (conversionType == SCIENTIFIC_NOTATION)
            mantissaBuf = new StringBuffer(fixDecimalPlaces(mantissa,
                    decimalPlaces));

        if (conversionType == SCIENTIFIC_NOTATION) {
            char exponentChar = (exponent < 0 ? '-' : '+');
            exponentBuf.append(Integer.toString(Math.abs(exponent)));
            // Exponent digits are zero-filled first, then the sign and the letter are put in
            // front. Exponent -5 with placesInExponent 3 gives "e-005". VALUE_UNSPECIFIED never
            // pads.
            while (placesInExponent > exponentBuf.length())
                exponentBuf.insert(0, '0');
            exponentBuf.insert(0, exponentChar);

            // Do this here to generate both upper and lower case.
            exponentBuf.insert(0,
                    (isExponentUpperCase() ? 'E' : 'e'));
        }

        if (conversionType == FLOAT_NOTATION)
            mantissaBuf = new StringBuffer(fixDecimalPlaces(Math.abs(value),
                    decimalPlaces));

        // Math.rint rounds halves to even (2.5 gives 2, 3.5 gives 4). The cast to long saturates at
        // Long.MAX_VALUE for larger magnitudes. The sign comes from signBuf, so -255 in
        // hexadecimal prints as "-ff".
        if (conversionType == INTEGER_NOTATION)
            mantissaBuf = new StringBuffer(Long.toString((long) Math
                    .abs(Math.rint(value))));

        if (conversionType == HEXADECIMAL_NOTATION)
            mantissaBuf = new StringBuffer(Long.toHexString((long) Math
                    .abs(Math.rint(value))));

        if (conversionType == OCTAL_NOTATION)
            mantissaBuf = new StringBuffer(Long.toOctalString((long) Math
                    .abs(Math.rint(value))));

        retString = fixPadding(signBuf.toString(), mantissaBuf.toString(),
                exponentBuf.toString());

        return retString;
    }

    public int getConversion() {
        return conversion;
    }

    public String[] getConversionStrings() {
        return notationStrings;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public int getExponentMultiple() {
        return exponentMultiple;
    }

    public int getFieldWidth() {
        return fieldWidth;
    }

    public String getFormatString() {
        return formatString;
    }

    public int getPlacesInExponent() {
        return placesInExponent;
    }

    public String getPostfixString() {
        return postfixString;
    }

    public String getPrefixString() {
        return prefixString;
    }

    public int getSignificantFigures() {
        return significantFigures;
    }

    public double getValueMultiplier() {
        return valueMultiplier;
    }

    public boolean isExponentUpperCase() {
        return exponentUpperCase;
    }

    public boolean isLeftJustified() {
        return leftJustified;
    }

    public boolean isPaddedWithZeros() {
        return paddedWithZeros;
    }

    public boolean isShowSignAlways() {
        return showSignAlways;
    }

    /**
     * Sample main program -- for debugging only.
     */
    public static void main(String[] args) {
        NumberFormatter nf = new NumberFormatter();

        nf.setDecimalPlaces(2);
        // No conversion is set, so the Double uses FLOAT_NOTATION. "99999.999" has no exponent,
        // and rounding to 2 places carries over to "100000.00".
        String value = nf.toString(99999.999);

        boolean correct = value.equals("100000.00");

        System.out.println(correct);
    }

    protected String parseConversion(String string) {
        return string; // for now
    }

    protected String parseDecimalPlaces(String string) {
        return string; // for now
    }

    /**
     * Functional equivalent to Double.parseDouble. No checking of valid
     * numerics is performed.
     */
    public static double parseDouble(String s)

    {

        // An unparsable string throws NumberFormatException.
        return new Double(s).doubleValue();

    }

    protected String parseFieldWidth(String string) {
        return string; // for now
    }

    protected void parseFormatString() {
        char[] conversionType = new char[] { 'd', 'e', 'E' };

        int loc = formatString.indexOf('%');
        if (loc != -1) {
            String remainder = parsePrefixString(formatString);
            remainder = parseLeftJustification(remainder);
            remainder = parseFieldWidth(remainder);
            remainder = parseDecimalPlaces(remainder);
            remainder = parseConversion(remainder);
            postfixString = remainder;
        }
    }

    protected String parseLeftJustification(String string) {
        return string; // for now
    }

    /**
     * The returned remainder starts at the '%'. Without a '%' the whole string becomes the prefix
     * and null is returned.
     */
    protected String parsePrefixString(String string) {
        prefixString = null;
        if (string == null)
            return null;
        int loc = formatString.indexOf('%');
        if (loc != -1) {
            if (loc > 0)
                prefixString = string.substring(0, loc);
            return string.substring(loc);
        } else {
            prefixString = string;
            return null;
        }
    }

    public void setConversion(int conversion) {
        this.conversion = conversion;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public void setExponentMultiple(int exponentMultiple) {
        this.exponentMultiple = exponentMultiple;
    }

    public void setExponentUpperCase(boolean exponentUpperCase) {
        this.exponentUpperCase = exponentUpperCase;
    }

    public void setFieldWidth(int fieldWidth) {
        this.fieldWidth = fieldWidth;
    }

    public void setFormatString(String formatString) {
        this.formatString = formatString;
    }

    public void setLeftJustified(boolean leftJustified) {
        this.leftJustified = leftJustified;
    }

    public void setModelAccess(ModelAccessInterface modelAccess) {
        this.modelAccess = modelAccess;
    }

    public void setPaddedWithZeros(boolean paddedWithZeros) {
        this.paddedWithZeros = paddedWithZeros;
    }

    public void setPlacesInExponent(int placesInExponent) {
        this.placesInExponent = placesInExponent;
    }

    public void setPostfixString(String postfixString) {
        this.postfixString = postfixString;
    }

    public void setPrefixString(String prefixString) {
        this.prefixString = prefixString;
    }

    public void setShowSignAlways(boolean showSignAlways) {
        this.showSignAlways = showSignAlways;
    }

    public void setSignificantFigures(int significantFigures) {
        this.significantFigures = significantFigures;
    }

    public void setValueMultiplier(double valueMultiplier) {
        this.valueMultiplier = valueMultiplier;
    }

    public String toString(byte b) {
        return toString(new Byte(b));
    }

    public String toString(double d) {
        return toString(new Double(d));
    }

    public String toString(float f) {
        return toString(new Float(f));
    }

    public String toString(int i) {
        return toString(new Integer(i));
    }

    public String toString(long l) {
        return toString(new Long(l));
    }

    /**
     * Method responsible for converting the data to a formatted string. The
     * data may be of any wrapper class for a primitive number type; other
     * objects are shown as "0".
     */
    public String toString(Object object) {

        StringBuffer buf = new StringBuffer();

        if (prefixString != null)
            buf.append(prefixString);

        if (object instanceof Number) {
            // Convert to double, to use in conversion calculations
            Double dbl = new Double(((Number) object).doubleValue());
            // Infinite and NaN values return early, so they get neither the prefix nor the
            // postfix.
            if (dbl.isInfinite() || dbl.isNaN()) {
                return object.toString();
            } else {
                if (conversion != DEFAULT_NOTATION)
                    buf.append(convert(conversion, dbl.doubleValue()));
                else
                    // default conversion based on data type
                    buf.append(convert(defaultConversion(object), dbl
                            .doubleValue()));
            }
        } else {
            // Non-numbers, including null, print as "0" but still get the prefix and postfix.
            buf.append("0");
        }

        if (postfixString != null)
            buf.append(postfixString);

        return buf.toString();
    }

    public String toString(short s) {
        return toString(new Short(s));
    }

} // end of NumberFormatter

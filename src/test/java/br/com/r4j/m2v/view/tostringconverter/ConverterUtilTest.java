/*
 * Converts values both ways through ConverterUtil with the pt-BR locale, model to view text and
 * back, for the configured date type and for an integer converter, and checks that unparseable
 * text raises a ConversionException whose message MessageManager resolves to the localized error.
 */
package br.com.r4j.m2v.view.tostringconverter;

import static org.junit.Assert.*;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

public class ConverterUtilTest
{
    private static final Locale LOC = new Locale("pt", "BR");

    @Test
    public void dateConverterGoesBothWaysAndRejectsBadInput() throws Exception
    {
        ConverterInfo convInfo = MVManager.getInstance().getMVType("date").getConverterInfo();
        ConverterUtil util = ConverterUtil.getInstance();
        // Calendar months count from zero, so month 11 is the twelfth month, shown as 12 in the
        // text; the time part is midnight, which must equal what parsing the text gives back.
        Object date = new GregorianCalendar(2024, 11, 31).getTime();
        assertEquals("31/12/2024", util.convertM2V(date, null, convInfo, LOC));
        assertEquals(date, util.convertV2M("31/12/2024", null, convInfo, LOC));
        try
        {
            util.convertV2M("amanhã", null, convInfo, LOC);
            fail();
        }
        catch (ConversionException e)
        {
            assertEquals("Data inválida.", MessageManager.getInstance().getMessage(e));
        }
    }

    @Test
    public void integerConverterGoesBothWaysAndRejectsBadInput() throws Exception
    {
        ConverterInfo convInfo = new ConverterInfo("integer");
        ConverterUtil util = ConverterUtil.getInstance();
        // Input with surrounding spaces still converts to 42, while "4x" below does not.
        assertEquals(Integer.valueOf(42), util.convertV2M(" 42 ", null, convInfo, LOC));
        assertEquals("42", util.convertM2V(Integer.valueOf(42), null, convInfo, LOC));
        try
        {
            util.convertV2M("4x", null, convInfo, LOC);
            fail();
        }
        catch (ConversionException e)
        {
            assertEquals("Número inteiro inválido.", MessageManager.getInstance().getMessage(e));
        }
    }
}

/*
 * Unit-tests CheckInfo's ID-number validator and school-age check directly, as plain JUnit without
 * the Robolectric runner or the backend.
 */
package cn.tornetec.xiaoshenchu_hz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ID-number and age rules that registering and the family page rest on. */
public class CheckInfoTest {

	@Test
	public void idNumberNeedsEighteenDigitsItsCheckDigitAndARealBirthday() {
		// The cases cover a valid number, an X check digit, a wrong check digit, seventeen
		// characters, a letter in the body, and a leap-day birthday accepted in a leap year but
		// refused in a century year that is not one.
		assertTrue(CheckInfo.chk_sfzh("330102201003150019"));
		assertTrue(CheckInfo.chk_sfzh("33010220100315006X"));
		assertFalse(CheckInfo.chk_sfzh("330102201003150010"));
		assertFalse(CheckInfo.chk_sfzh("33010220100315001"));
		assertFalse(CheckInfo.chk_sfzh("3301022010031500A9"));
		assertTrue(CheckInfo.chk_sfzh("330102200002290015"));
		assertFalse(CheckInfo.chk_sfzh("330102190002290019"));
	}

	@Test
	public void childMustBeSixToEightOnTheFirstOfSeptember() {
		// With year 2017, the cases sit one day on either side of each age limit.
		assertTrue(CheckInfo.chk_student(2017, "330102200909020013"));
		assertFalse(CheckInfo.chk_student(2017, "330102200909010018"));
		assertTrue(CheckInfo.chk_student(2017, "330102201108310015"));
		assertFalse(CheckInfo.chk_student(2017, "330102201109010014"));
	}
}

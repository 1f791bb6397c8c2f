/*
 * Checks audience targeting: how Audience combines its filters under AND and OR, and how number
 * and date-time user attributes apply each operator. The num and date helpers build one attribute
 * and test it against a single trait. By default the age trait is "5" and the born trait is a
 * late-evening time stamp on the configured day. Results are checked as lists, one boolean per
 * call in order.
 */
package com.talsano.surveys.targeting

import com.talsano.surveys.entities.survey.audience.AudienceRelation
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterDateTimeAttributeOperator as D
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterNumberAttributeOperator as N
import com.talsano.surveys.targeting.attributes.AudienceUserFilterDateTimeAttribute
import com.talsano.surveys.targeting.attributes.AudienceUserFilterNumberAttribute
import com.talsano.surveys.targeting.audience.Audience
import com.talsano.surveys.targeting.audience.AudienceFilter
import com.talsano.surveys.traits.UserTrait
import org.junit.Assert.assertEquals
import org.junit.Test

class AudienceTest {
    /**
     * The key parameter lets a test give the trait a name other than the attribute's "age", so the
     * attribute finds no trait; trait sets the string value, or null.
     */
    private fun num(op: N, vararg values: Double, trait: String? = "5", key: String = "age") =
        AudienceUserFilterNumberAttribute("age", op, values.toList()).isSatisfiedBy(listOf(UserTrait(key, trait)))

    /**
     * The default trait falls late in the evening of the day that the tests use, so a result that
     * matches that day shows that time of day is ignored.
     */
    private fun date(op: D, vararg values: String, trait: String = "2024-05-10T22:30:00Z") =
        AudienceUserFilterDateTimeAttribute("born", op, values.toList()).isSatisfiedBy(listOf(UserTrait("born", trait)))

    @Test
    fun audienceCombinesEveryFilterWithAndOr() {
        var runs = 0
        // 5 > 3, so this filter passes; the date filter next fails because a day is not later than
        // itself.
        val pass = AudienceFilter { runs++; num(N.IS_GREATER_THAN, 3.0) }
        val fail = AudienceFilter { runs++; date(D.IS_LATER_THAN, "2024-05-10") }
        fun sees(relation: AudienceRelation, vararg filters: AudienceFilter) = Audience(1, relation, filters.toList()).isSatisfied()
        // An AND audience with no filters passes.
        assertEquals(
            listOf(true, false, true, true, false),
            listOf(
                sees(AudienceRelation.AND), sees(AudienceRelation.AND, pass, fail), sees(AudienceRelation.AND, pass, pass),
                sees(AudienceRelation.OR, fail, pass), sees(AudienceRelation.OR, fail, fail)
            )
        )
        // Two runs for each of the four non-empty audiences and none for the empty one; each pair
        // is ordered so that short-circuiting would still run both.
        assertEquals(8, runs)
    }

    @Test
    fun numberTraitOperators() {
        // IS_EQUAL passes when any configured value equals the trait, and IS_NOT_EQUAL fails for
        // the same reason; with trait 5, greater than 5 fails while greater or equal passes.
        assertEquals(
            listOf(true, false, false, true, false, true, false, true),
            listOf(
                num(N.IS_EQUAL, 1.0, 5.0), num(N.IS_EQUAL, 1.0), num(N.IS_NOT_EQUAL, 1.0, 5.0), num(N.IS_NOT_EQUAL, 1.0),
                num(N.IS_GREATER_THAN, 5.0), num(N.IS_GREATER_THAN_OR_EQUAL, 5.0), num(N.IS_LESS_THAN, 5.0), num(N.IS_LESS_THAN_OR_EQUAL, 5.0)
            )
        )
        // bounds are inside the range; a missing second value fails both range operators
        assertEquals(
            listOf(true, false, false, false, true, false, true),
            listOf(
                num(N.IS_BETWEEN, 1.0, 5.0), num(N.IS_BETWEEN, 6.0, 9.0), num(N.IS_BETWEEN, 1.0),
                num(N.IS_NOT_BETWEEN, 5.0, 9.0), num(N.IS_NOT_BETWEEN, 6.0, 9.0), num(N.IS_NOT_BETWEEN, 1.0), num(N.ANY, 1.0)
            )
        )
        // a missing trait fails even ANY; a null, non-numeric value or no values pass only ANY
        assertEquals(
            listOf(false, true, false, true, false, true),
            listOf(
                num(N.ANY, 1.0, key = "size"), num(N.ANY, 1.0, trait = "five"), num(N.IS_EQUAL, 5.0, trait = "five"),
                num(N.ANY, 1.0, trait = null), num(N.IS_EQUAL), num(N.ANY)
            )
        )
    }

    @Test
    fun dateTraitOperatorsCompareDatesOnly() {
        // IS_ON_THE_DATE passes at 01:00 against the 22:30 trait on the same day; earlier and
        // later compare whole days, and IS_BETWEEN includes its end day.
        assertEquals(
            listOf(true, false, true, false, true, true, false, false, true, false, true),
            listOf(
                date(D.IS_ON_THE_DATE, "2024-05-10T01:00:00Z"), date(D.IS_EARLIER_THAN, "2024-05-10"), date(D.IS_EARLIER_THAN, "2024-05-11"),
                date(D.IS_LATER_THAN, "2024-05-10"), date(D.IS_LATER_THAN, "2024-05-09"),
                date(D.IS_BETWEEN, "2024-05-01", "2024-05-10"), date(D.IS_BETWEEN, "2024-05-11", "2024-05-12"), date(D.IS_BETWEEN, "2024-05-01"),
                date(D.IS_NOT_BETWEEN, "2024-05-11", "2024-05-12"), date(D.IS_NOT_BETWEEN, "2024-05-10", "2024-05-12"), date(D.ANY, "2024-01-01")
            )
        )
        // an unparseable trait or configured date passes only ANY
        assertEquals(
            listOf(true, false, true, false),
            listOf(
                date(D.ANY, "2024-05-10", trait = "soon"), date(D.IS_ON_THE_DATE, "2024-05-10", trait = "soon"),
                date(D.ANY, "2024-13-40"), date(D.IS_NOT_BETWEEN, "2024-13-40", "2024-05-01")
            )
        )
    }
}

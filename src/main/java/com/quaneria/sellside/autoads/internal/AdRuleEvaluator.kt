/*
 * Maps a rule to Allowed or Denied. The when is exhaustive over the sealed AdRule, so a new rule
 * type will not compile until it is handled here.
 */
package com.quaneria.sellside.autoads.internal

import com.quaneria.sellside.autoads.AdRule

/**
 * Decides whether a rule lets an ad be shown in a context.
 */
internal object AdRuleEvaluator {

    sealed class EvaluationResult {
        object Allowed : EvaluationResult()
        data class Denied(val ruleId: String, val reason: String) : EvaluationResult()
    }

    fun evaluate(rule: AdRule, context: AdShowContext): EvaluationResult {
        return when (rule) {
            is AdRule.Always -> EvaluationResult.Allowed
            is AdRule.Never -> EvaluationResult.Denied("never", "The rule shows no ${context.format} ad")
        }
    }
}

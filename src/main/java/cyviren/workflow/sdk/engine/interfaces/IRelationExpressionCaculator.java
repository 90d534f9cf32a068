/*
 * Evaluates one graph relation to a boolean against a context of type T.
 */
package cyviren.workflow.sdk.engine.interfaces;

import cyviren.workflow.sdk.persistence.pos.GraphRelationPO;

public interface IRelationExpressionCaculator<T> {
    boolean calculate(T context, GraphRelationPO graphRelationPO);
}

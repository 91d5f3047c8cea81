package kotlin.sequences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

public abstract class SequencesKt extends SequencesKt__SequencesJVMKt {
    /**
     * Walks the sequence once. Empty input gives the shared empty list and one element a
     * single-item list. Only two or more elements produce a new ArrayList.
     */
    public static List toList(Sequence sequence) {
        Iterator iterator;
        iterator = sequence.iterator();
        if (!iterator.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return ResultKt.listOf(first);
        }
        ArrayList destination = new ArrayList();
        destination.add(first);
        while (iterator.hasNext()) {
            destination.add(iterator.next());
        }
        return destination;
    }

    public static FilteringSequence mapNotNull(Sequence sequence, Function1 transform) {
        return new FilteringSequence(0, new GeneratorSequence(sequence, transform));
    }

    public static Object firstOrNull(FilteringSequence sequence) {
        Iterator iterator;
        // Reads at most one element. An empty sequence gives null.
        iterator = new FilteringSequence$iterator$1(sequence);
        if (!iterator.hasNext()) {
            return null;
        }
        return iterator.next();
    }

    public static Sequence generateSequence(Object seed, Function1 nextFunction) {
        // A null seed yields the empty sequence, and nextFunction is never called.
        if (seed == null) {
            return EmptySequence.INSTANCE;
        }
        return new GeneratorSequence(new SequencesKt__SequencesKt$generateSequence$2(0, seed), nextFunction);
    }
}

/*
 * Runs notification DAO work on the dispatcher from the coroutine contexts. insert, firstId and
 * deleteById each call withContext with a continuation block that receives this repository, so the
 * block reaches the DAO, logger and contexts forwarded from the service graph. Each method
 * suspends its caller until the block completes.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;

public final class ProductRepository implements ProductRepositoryApi, ProductRepositorySource {
    public final ProductRepositorySource source;

    public ProductRepository(ServiceGraph repositoryProvider) {
        this.source = repositoryProvider;
    }

    @Override
    public Logger getLogger() {
        return this.source.getLogger();
    }

    @Override
    public CoroutineContexts getContexts() {
        return this.source.getContexts();
    }

    @Override
    public NotificationDao getDao() {
        return this.source.getDao();
    }

    public Object insert(NotificationEntity item, RepositoryInsertContinuation continuation) {
        // getContexts() must be a DispatcherProvider, and its dispatcher value is read again on
        // every call.
        Object result = BuildersKt.withContext((CoroutineContext) ((DispatcherProvider) getContexts()).dispatcher.getValue(), new InsertContinuation(this, item, null), continuation);
        // insert discards the block's result. It passes the suspension marker through unchanged,
        // so the coroutine machinery can resume later, and returns Unit once the work has
        // completed.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public Object firstId(RepositoryCallContinuation continuation) {
        // firstId and deleteById return the block's own result, or the suspension marker while it
        // is pending.
        return BuildersKt.withContext((CoroutineContext) ((DispatcherProvider) getContexts()).dispatcher.getValue(), new FirstIdContinuation(this, null), continuation);
    }

    public Object deleteById(String id, RepositoryCallContinuation continuation) {
        return BuildersKt.withContext((CoroutineContext) ((DispatcherProvider) getContexts()).dispatcher.getValue(), new DeleteByIdContinuation(this, id, null), continuation);
    }
}

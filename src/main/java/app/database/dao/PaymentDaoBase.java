/*
 * Payment-result store contract: EntityDao operations plus observable Flow queries for all rows
 * and for one payment id.
 */
package app.database.dao;

import java.util.List;

import kotlinx.coroutines.flow.Flow;
import pl.fenrira.core.models.StatefulPaymentResult;

public abstract class PaymentDaoBase implements EntityDao<StatefulPaymentResult> {
   public abstract Flow<List<StatefulPaymentResult>> observeAll();

   public abstract Flow<StatefulPaymentResult> observeByPaymentId(int paymentId);
}

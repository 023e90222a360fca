/*
 * Holds a list of delivery suppliers, each with an id, a name and a selection flag.
 */
package com.belromex.inlife.model

data class CompanyBean(
        //配送商信息列表
        var deliverySupplier: List<DeliverySupplier>
)

{
    /**
     * isCheck defaults to false, so a supplier starts unselected unless the flag is given.
     */
    data class DeliverySupplier(
            //配送商id
            var id: String,
            //配送商名称
            var supplierName: String,
            //是否选中
            var isCheck: Boolean = false


    )
}

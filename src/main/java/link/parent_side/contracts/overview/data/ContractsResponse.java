package link.parent_side.contracts.overview.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;
import link.general.models.BaseRoom;

/** contracts/children: the parent's children, their rooms and every contract of those children. */
public class ContractsResponse implements Serializable {

    public List<ContractModel<RelationshipSignatureModel>> contracts;
    public List<BaseChild<?>> children;
    public List<BaseRoom> rooms;

    /** One contract of a child: when it was made, whether this parent has signed it, its signatures. */
    public static class ContractModel<T> implements Serializable {
        public long id;
        public String name;
        public Long childId;
        public String datetime;
        public Boolean isSigned;
        public T relationships;
    }

    public static class RelationshipSignatureModel implements Serializable {
        public List<SignatureModel> signatures;
    }

    /** A signature: by a parent (isParent) or by the nursery. */
    public static class SignatureModel implements Serializable {
        public Boolean isParent;
        public String name;
        public String datetime;
    }
}
